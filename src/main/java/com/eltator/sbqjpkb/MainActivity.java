/*
 * Connects a Unity game to a game platform SDK reached through TwAPI, and answers device queries
 * such as battery, signal, Wi-Fi, brightness, clipboard and GPS. onCreate stores the static
 * mainAct, reads platform settings through ConfigMgr and starts TwAPI initialisation. The init
 * callback requests the startup permissions; once the permission round ends, initSDK registers the
 * battery receiver and signal listener, whose callbacks fill batteryLevel and NetDbm for the
 * getters. SDK results such as login, logout and exit reach Unity through callUnityFunc, which
 * always targets one game object. Most Activity lifecycle callbacks are forwarded to TwAPI after
 * the superclass call.
 */
package com.eltator.sbqjpkb;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.Permission;
import permissions.PermissionManifest;
import permissions.Permissions;
import permissions.PermissionsObserver;

import unity.GPSLocationListener;
import unity.GPSLocationManager;
import unity.NetWorkUtil;

/**
 * Implementing GPSLocationListener lets startGpsLocate pass this activity to GPSLocationManager,
 * so location fixes come back through UpdateLocation and are forwarded to Unity.
 */
public class MainActivity extends UnityPlayerActivity implements GPSLocationListener {

    private static final String TAG = "unity.support eltator";
    /**
     * Set first in onCreate and read by checkPermission, the clipboard helpers, getNotchSize,
     * TrySetBrightness and the Themis queries, so those calls need onCreate to have run or they
     * dereference null.
     */
    public static Activity mainAct;
    private NotchMgr notchMgr;
    BroadcastReceiver batteryReceiver;
    private Permissions mPermissions;
    /**
     * Written only by the phone-state listener from registerNetLevelListener, or set to -1 by
     * getMobileDbm when there is no TelephonyManager, and read by getNetLevel. It stays 0 until
     * the first signal callback arrives.
     */
    int NetDbm = 0;
    /**
     * Holds the raw "level" extra from the latest battery broadcast, with 0 as the default when
     * the extra is missing. It stays 0 until initSDK has registered the receiver.
     */
    int batteryLevel = 0;
    /**
     * Fixed receiver name for every UnitySendMessage call; callUnityFunc refuses to send when it
     * is empty.
     */
    private String gameObjectName = "GameManager";

    // bugly相关
    private String buglyAppID = "12222";
    /**
     * The defaults on these configuration fields are replaced in onCreate by the values ConfigMgr
     * returns for the matching keys.
     */
    private String channel = "";

    //平台sdk相关 ------
    private String platFormID = "";

    private String platChannelID = "";

    private String platFormSign = "";

    /**
     * Filled with the decimal user ID in onLoginResult and copied into each payment request by
     * TWSDKPay, so a payment made before login sends an empty user ID.
     */
    public String OpenId = "";

    public String packageName1 = "";

    /**
     * Becomes true only in the TwAPI init callback, after the startup permission request has been
     * issued.
     */
    private boolean isSDKInit = false;

    /**
     * Request code for the app-details settings screen opened from onNext; its result returns
     * through onActivityResult, which forwards it to TwAPI.
     */
    private final int APP_SETTINGS_RC = 7534;

    /**
     * Receives results from Permissions.ensureEach started by checkInitNeedPermissionState. onNext
     * runs once per permission and takes one of three branches: granted, denied but a rationale
     * may still be shown, or denied with no rationale.
     */
    private PermissionsObserver mObserver = new PermissionsObserver() {
        @Override
        public void onComplete(String message) {
            Log.i("permission", "onComplete,未授予的权限:" + message);
            if (TextUtils.isEmpty(message)) {

            }
        }

        @Override
        public void onDenied() {
            Log.i("eltator", "onDenied,部分权限未授予");
        }

        @Override
        public void onGranted() {
            Log.i("eltator", "onGranted,所申请的权限都授予");
        }

        @Override
        public void onNext(Permission permission) {
            if (permission.granted) {
                Log.i("permission", "permission.name: " + permission.name
                        + ", permission.granted: " + permission.granted);
            } else if (permission.shouldShowRequestPermissionRationale) {
                // Denied permission without ask never again
                Log.i("permission", "Denied permission without ask never again permission.name: "
                        + permission.name + ", permission.shouldShowRequestPermissionRationale: "
                        + permission.shouldShowRequestPermissionRationale);
            } else {
                // No rationale and not granted means the system will not ask again, so the only
                // route left is the app's own details page in system settings, opened for this
                // package.
                Log.i("permission", "Denied permission with ask never again. Need to go to the settings. permission.name"
                        + permission.name);
                String packageName = getPackageName();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", packageName, null));
                startActivityForResult(intent, APP_SETTINGS_RC);
            }
        }
    };

    private PermissionListener mlistener;

    /**
     * Works only on API 23 and later, where runtime permissions exist. The Permissions helper is
     * created lazily on mainAct and reused, and every result goes to mObserver.
     */
    private void checkInitNeedPermissionState(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissions == null) {
                mPermissions = new Permissions(MainActivity.mainAct);
            }
            mPermissions.ensureEach(mObserver, permissions);
        }
    }

    /**
     * Returns true on devices below API 23, where permissions are granted at install. On newer
     * devices an app targeting 23 or higher uses the activity's own check; an older target uses
     * PermissionChecker, which also takes app-op state into account.
     */
    private boolean checkPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
            if (mainAct.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                if (mainAct.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                return true;
            } else {
                if (PermissionChecker.checkSelfPermission(MainActivity.mainAct, permission) != PermissionChecker.PERMISSION_GRANTED) {
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data entry from the manifest. It returns null for a null
     * context, a null PackageManager, missing meta-data or a lookup failure.
     */
    public static String getChannelName(Context context) {
        if (context == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // String.valueOf of a missing key gives the four-letter text "null" rather
                    // than a null reference, so callers can see either form.
                    channelName = String.valueOf(applicationInfo.metaData.get("UMENG_CHANNEL"));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    @Override
    public void UpdateStatus(String s, int i, Bundle bundle) {

    }

    @Override
    public void UpdateLocation(Location location) {
        // Builds the text by hand, for example {["longitude"] = 1.5, ["latitude"] = 2.5}, and
        // sends it to the Unity method OnLocationChanged.
        String message_json = "{[\"longitude\"] = " + location.getLongitude() + ", [\"latitude\"] = " + location.getLatitude() + "}";
        callUnityFunc("OnLocationChanged", message_json);
    }

    @Override
    public void UpdateGPSProviderStatus(int gpsStatus) {

    }

    /**
     * Keeps only the permissions not yet granted. Below API 23 checkPermission always returns
     * true, so the list is empty and the else branch runs. When some are missing, the system
     * dialog opens with request code 1 and the round ends in onRequestPermissionsResult, not here.
     */
    protected void requestRunTimePermission(String[] permissions, PermissionListener listener) {
        mlistener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String perm : permissions) {
            if (!checkPermission(perm)) {
                permissionList.add(perm);
            }
        }
        if (permissionList.size() != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mainAct.requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1);
            }

        } else {
            // initSDK runs before onSucceed, so the listener sees battery and signal monitoring
            // already set up.
            initSDK();
            listener.onSucceed();
        }
    }


    /**
     * Passes a listener whose callbacks are empty, so callers learn about results only through
     * onRequestPermissionsResult and initSDK.
     */
    private void requestPermission(String[] pms) {
        requestRunTimePermission(pms, new PermissionListener() {
            @Override
            public void onGranted(List<String> grantedPermission) {
            }

            @Override
            public void onSucceed() {
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
            }
        });
    }

    /**
     * Sets up battery and signal monitoring. The batteryReceiver check makes repeat calls return
     * at once, and failures while registering the signal listener are only logged, so a missing
     * telephony permission does not stop startup.
     */
    private void initSDK() {
        // Every permission result calls initSDK; the receiver and the signal listener are registered once.
        if (batteryReceiver != null) return;
        registerBatteryReceiver(MainActivity.this);
        try{
            getMobileDbm(mainAct);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the primary clip with a plain-text clip labelled "data". The ClipboardManager is
     * fetched again and stored in the public clipboard field on each call.
     */
    public void copyTextToClipboard(String text) throws Exception {
        clipboard = (ClipboardManager) MainActivity.mainAct.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("data", text);
        clipboard.setPrimaryClip(mClipData);
    }

    /**
     * Reassigned by both clipboard methods on each call; it holds whatever manager the last call
     * fetched.
     */
    public ClipboardManager clipboard = null;

    /**
     * Reads the system clipboard, whoever put the text there. Returns the text "null" when there is
     * no clip or the clip is not plain text. Callers must compare against that string.
     */
    public String getTextFromClipboard() {
        clipboard = (ClipboardManager) MainActivity.mainAct.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            if (clipboard.hasPrimaryClip()) {
                ClipDescription clipDescription = clipboard.getPrimaryClipDescription();
                if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))//这个表示以文本的形式放进剪贴板
                {
                    // Only the first item of the clip is read; any further items are ignored.
                    return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                }
            }

        }
        return "null";
    }

    /**
     * Logs the call, then delegates to RestartAPPTool.restartApplication with the argument 0.
     */
    public void RestartApp() {
        Log.d("ifix", "java RestartApp: called");
        RestartAPPTool.restartApplication(0);
    }

    /**
     * Changes the system-wide brightness mode, not just this window, and only when the current
     * mode is automatic; a manual mode is left as it is. A missing setting is only logged.
     */
    public void setScreenManualMode() {
        ContentResolver resolver = mainAct.getContentResolver();
        try {
            int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the system brightness setting, 125 when the setting is absent, or -1 when reading it
     * throws.
     */
    private int getScreenBrightness() {
        int value;
        try {
            value = Settings.System.getInt(mainAct.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
        } catch (Exception e) {
            e.printStackTrace();
            value = -1;
        }
        return value;
    }

    /**
     * Converts a 0–255 value to the window's 0–1 scale, so 255 gives 1.0 and 51 gives 0.2. The
     * attribute change is posted to the UI thread because window attributes belong to it.
     */
    private void setAppScreenBrightness(final int value) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                        Window localWindow = MainActivity.this.getWindow();
                        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
                        localLayoutParams.screenBrightness = value / 255.0F;
                        localWindow.setAttributes(localLayoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取亮度方法
    public int TryGetBrightness() {
        // Prefers this window's own override and falls back to the system setting; the result
        // stays -1 when the window has no override and the system setting cannot be read.
        int result = -1;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A negative screenBrightness means the window is not overriding brightness and follows
        // the system, so the system value is the one in effect.
        if (lp.screenBrightness < 0) {
            try {
                result = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {

            }
        } else {
            // Scales back to 0–255 and truncates, so an override of 0.5 gives 127.
            result = (int) (lp.screenBrightness * 255f);

        }
        return result;
    }

    // 设置亮度方法
    public boolean TrySetBrightness(final int value) {
        // Returns true at once, whatever the value; the actual change is posted to the UI thread.
        // Any negative value hands brightness control back to the system.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = mainAct.getWindow().getAttributes();
                if (value < 0) {
                    // 自动亮度
                    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                } else {
                    // The multiplier is about 1/255, so 128 gives about 0.502 and 255 gives about
                    // 1.0.
                    lp.screenBrightness = value * 0.003921569F;

                }
                mainAct.getWindow().setAttributes(lp);
            }
        });

        return true;
    }

    /**
     * A second call would replace the field and register another receiver, leaving the first one
     * registered; initSDK calls this only while batteryReceiver is still null.
     */
    public void registerBatteryReceiver(Context context) {
        // 电量变化的广播
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    batteryLevel = intent.getIntExtra("level", 0);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The battery-changed broadcast is sticky, so registering also delivers the current state
        // and fills batteryLevel soon after setup.
        context.registerReceiver(batteryReceiver, intentFilter);
    }

    /**
     * Without a TelephonyManager the signal level is marked as -1; otherwise a strength listener
     * is registered and fills NetDbm later.
     */
    @SuppressLint("MissingPermission")
    public void getMobileDbm(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            registerNetLevelListener(context);
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                }
            }

            NetDbm = -1;
        }
    }

    /**
     * Subscribes to signal-strength changes and stores one figure per callback in NetDbm. Which
     * figure is stored depends on the network type at the moment the callback runs, not at
     * registration time.
     */
    @SuppressLint("WrongConstant")
    public void registerNetLevelListener(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final PhoneStateListener mylistener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                // A null strength becomes an empty string, which splits into one token, so asu
                // falls back to 0.
                String ssignal = (signalStrength == null) ? "" : signalStrength.toString();
                String[] parts = ssignal.split(" ");
                // Takes the tenth space-separated token of the strength's text form as an integer,
                // or 0 when there are fewer than ten tokens.
                int asu = parts.length < 10 ? 0 : Integer.parseInt(parts[9]);
                // Applies 2 × value − 113 to the GSM reading: 10 gives −93, and 99 gives 85, the
                // value that getNetLevel maps to level 0.
                int dbl = ((signalStrength == null) ? 0 : signalStrength.getGsmSignalStrength()) * 2 - 113;
                // Only LTE stores the parsed token. Every other type, listed or not, stores
                // the computed dbl, so the else-if and else branches write the same value.
                if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    NetDbm = asu;
                } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
                        || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
                    NetDbm = dbl;
                } else {
                    NetDbm = dbl;
                }
            }
        };

        // The listener stays registered on the TelephonyManager; this class never calls listen
        // with LISTEN_NONE.
        tm.listen(mylistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * These static helpers pass Themis results straight through; the memory figure is turned into
     * text with String.valueOf, and the GPU and IMEI calls rely on mainAct being set.
     */
    public static String onGetAvailableInternalMemorySize() {
        return String.valueOf(Themis.getAvailableInternalMemorySize());
    }

    public static String onGetCpuInfo() {
        return Themis.getHardWare();
    }

    public static String onGetGpuRenderInfo() {
        return Themis.getGpuRenderer(mainAct);
    }

    public static String onGetIMEIInfo() {
        return Themis.getIMEIDeviceId(mainAct);
    }

    public static String onGetModelInfo() {
        return Themis.getModel();
    }

    public String getSystemVersion() {
        return Themis.getSystemVersion();
    }

    public void UpLoadPlayerInfo(final int code) {
    }


    /**
     * Gives 1 or 0 instead of a boolean, so the answer can be read as an integer.
     */
    public int isSimulator() {
        return CheckSimulator.isSimulator(mainAct) ? 1 : 0;
    }

    /**
     * The result comes back asynchronously through onLogoutResult, which tells Unity with
     * OnTanwanlogout_Success.
     */
    public void onEltatorLogout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().logout(MainActivity.this);
            }
        });

    }

    /**
     * Wraps the argument as {"is_real_auth": value} and sends it to OnYlSDKCertification_Success,
     * then logs it. A JSON failure is only printed and nothing reaches Unity.
     */
    public void CertificationCallback(String is_real_auth) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_real_auth",is_real_auth);
            callUnityFunc("OnYlSDKCertification_Success", jsonObject.toString());
            Log.e(TAG, "CertificationCallback:" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void SDKCertification() {
    }

    /**
     * Called on the caller's thread, unlike most TwAPI calls in this class, which are posted with
     * runOnUiThread.
     */
    public void SDKAgreement() {
        TwAPI.getInstance().showAgreementDialog();
    }


    public boolean getIsSDKInit() {
        return isSDKInit;
    }

    public void checkNeedPermissionState() {
    }

    /**
     * Reports at most two codes. It reports 118 only when every network permission is granted.
     * After that it reports 119 when the first missing storage permission is found, and 120 when
     * all storage permissions are granted.
     */
    public void checkMustPermissionState() {
        boolean isHasNet = true;
        for (String permission : PermissionManifest.Group.MustNetPermission) {
            if (!checkPermission(permission)) {
                isHasNet = false;
                break;
            }
        }

        if (isHasNet) {
            UpLoadPlayerInfo(118);
        }


        for (String permission : PermissionManifest.Group.MustStoragePermission) {
            if (!checkPermission(permission)) {
                UpLoadPlayerInfo(119);
                return;
            }
        }
        UpLoadPlayerInfo(120);
    }

    /**
     * Returns at once when every install permission is held; otherwise it asks for the whole
     * group, and the outcome arrives later in onRequestPermissionsResult.
     */
    public void checkInstallApkPermissionState() {
        boolean isHasInstall = true;
        //安装apk所需权限
        for (String permission : PermissionManifest.Group.InstallApkPermission) {
            if (!checkPermission(permission)) {
                isHasInstall = false;
                break;
            }
        }

        if (isHasInstall) {
            return;
        }

        requestPermission(PermissionManifest.Group.InstallApkPermission);

    }


    /**
     * Reports 0 on a detected emulator without consulting notchMgr; otherwise notchMgr must
     * already exist, which onCreate ensures.
     */
    public int getNotchSize() {

        if (CheckSimulator.isSimulator(mainAct)) {
            return 0;
        }
        return notchMgr.getNotchSize();
    }

    /**
     * Maps NetDbm onto levels 0 to total−1. Example with total 5: −80 gives 4; −100 gives 4 × 13 /
     * 23 = 2 with integer division; −120 gives 0. Any value of −90 or more other than 85,
     * including positive LTE tokens, gives the top level.
     */
    public int getNetLevel(int total) {
        if (NetDbm == 85)
            return 0;
        else if (NetDbm >= -90)
            return total - 1;
        else if (NetDbm >= -113)
            return (total - 1) * (NetDbm - (-113)) / 23;
        return 0;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Returns -1 when not connected to an access point or when reading fails; otherwise
     * WifiManager.calculateSignalLevel buckets the RSSI into 0 to total−1.
     */
    public int getWifiLevel(int total) {
        WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        int level = -1;
        try {
            if (mWifiInfo.getBSSID() != null) {
                int strength = mWifiInfo.getRssi();
                level = WifiManager.calculateSignalLevel(strength, total);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }


    /**
     * Delegates entirely to NetWorkUtil with this activity as the context.
     */
    public int getNetWorkType(){

        return NetWorkUtil.getCurrentNetworkType(this);

    }

    // 刘海屏适配
    public void SceneAdapt() {
        // On API 28 and later the window is allowed to draw into the cutout along the short edges;
        // older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.w(TAG, "onCreate!!");
        super.onCreate(savedInstanceState);

        // mainAct must be set before anything else, because the permission checks and device
        // queries started from here read the static field.
        mainAct = this;
        // loadIni runs before the getValue calls so they read the loaded file; each key replaces
        // the field's default.
        ConfigMgr.getInstance(this).loadIni();
        buglyAppID = ConfigMgr.getInstance(this).getValue("BUGLY_APPID");
        channel = ConfigMgr.getInstance(this).getValue("BUGLY_Channel");
        platFormID = ConfigMgr.getInstance(this).getValue("PLATFORM_ID");
        platChannelID = ConfigMgr.getInstance(this).getValue("PLATFORM_CHANNEL_ID");
        platFormSign = ConfigMgr.getInstance(this).getValue("PLATFORM_SIGN");

        Log.w(TAG, "platFormID=" + platFormID);

        SceneAdapt();

        notchMgr = new NotchMgr(this);

        // onCreate already runs on the main thread, so this Runnable runs at once, inside
        // onCreate, and savedInstanceState is passed straight to TwAPI.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onCreate: 贪玩sdk开始初始化");
                TwAPI.getInstance().initSDK(MainActivity.this, savedInstanceState, new TwSDKCallBack() {
                    @Override
                    public void onInitResult(final int code) {
                        Log.d(TAG, "onCreate: 贪玩sdk初始化成功");
                        requestPermission(PermissionManifest.Group.InitPermission);
                        isSDKInit = true;
                        // 初始化完成后,开始游戏
                        callUnityFunc("StartAfterSDKInit", "");
                    }

                    @Override
                    public void onLoginResult(TwUser twUser) {
                        Log.e(TAG, "SDKLoginResult");
                        int userID = twUser.getUserID();
                        String token = twUser.getToken();
                        try {
                            JSONObject js = new JSONObject();
                            // OpenId is stored before the JSON is built, so TWSDKPay gets the user
                            // ID even if building the JSON fails.
                            OpenId = Integer.toString(userID);
                            js.put("uid", OpenId);
                            js.put("token", token);
                            js.put("success", "1");//1代表成功
                            callUnityFunc("TWLoginSuccess", js.toString());
                            Log.e(TAG, "TWLoginSuccess:" + js.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPayResult(int code) {

                        // Only the codes 10, 11 and 33 are logged, under the labels shown; any
                        // other code is ignored and Unity is not told of any pay result.
                        switch (code) {
                            case 10:
                                Log.d(TAG, "onPayResult: success");
                                break;
                            case 11:
                                Log.d(TAG, "onPayResult: fail");
                                break;
                            case 33:
                                Log.d(TAG, "onPayResult: cancel");
                                break;
                        }

                    }

                    @Override
                    public void onLogoutResult(int code) {
                        callUnityFunc("OnTanwanlogout_Success", "");
                    }

                    @Override
                    public void onExitResult(boolean state) {
                        // Whatever state the exit dialog returns, Unity receives OnSDKBack with an
                        // empty parameter.
                        callUnityFunc("OnSDKBack", "");
                    }

                    @Override
                    public void onDeleteAccountResult(boolean b) {
                        Log.e("eltator", "onDeleteAccountResult " + b);
                    }

                    @Override
                    public void onExtension(ExtensionBean extensionBean) {

                    }
                });
                TwAPI.getInstance().setScreenOrientation(1);
            }
        });

        UpLoadPlayerInfo(0);

    }

    /**
     * Hands the result to TwAPI before any local handling. Request code 1 matches the code used by
     * requestRunTimePermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.w(TAG, "onRequestPermissionsResult!!");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TwAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // initSDK runs for every request code and every outcome, so the battery receiver and dBm
        // setup happen, once, even when permissions are denied.
        initSDK();
        // Code 1 comes from requestRunTimePermission; after such a round the must-have permission
        // state is checked again and reported.
        if (requestCode == 1) {
            checkMustPermissionState();
            if (grantResults.length > 0) {
                List<String> deniedList = new ArrayList<>();
                List<String> grantedList = new ArrayList<>();
                // grantResults and permissions are index-aligned, so each result is matched with
                // the permission at the same position.
                for (int index = 0; index < grantResults.length; index++) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        deniedList.add(permissions[index]);
                    } else {
                        grantedList.add(permissions[index]);
                    }
                }
                deniedList.size();
            }
        }
    }

    /**
     * Each lifecycle override calls the superclass first and then forwards the event to TwAPI
     * through runOnUiThread; lifecycle callbacks already run on the main thread, so the forward
     * happens at once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().onRestart();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().onStart();
            }
        });
    }

    /**
     * Despite the name, returns the application's label text read from its label resource. When
     * the lookup throws, for example with no label resource, it falls back to a fixed
     * package-style name.
     */
    public String getPackageNameByPackageInfo() {
        String pkgName = "";
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageinfo = pm.getPackageInfo(getPackageName(), 0);
            int labelRes = packageinfo.applicationInfo.labelRes;
            pkgName = getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // A reference comparison: it is true when pkgName still holds the initial literal, which
        // happens when the lookup threw before any assignment.
        if ("" == pkgName) {
            pkgName = "com.eltator.qiji";
        }

        Log.d(TAG, "getPackageName: pkgName=" + pkgName);
        return pkgName;
    }


    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().onNewIntent(intent);
            }
        });
    }

    /**
     * super is not called, so Back does not finish the activity by default. TwAPI shows its exit
     * flow instead, and onExitResult then sends OnSDKBack to Unity.
     */
    @Override
    public void onBackPressed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().exit(MainActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().onResume();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().onPause();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().onStop();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().onWindowFocusChanged(hasFocus);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().onSaveInstanceState(outState);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().onConfigurationChanged(newConfig);
            }
        });
    }

    /**
     * Forwards to TwAPI after super.onDestroy, then unregisters the battery receiver from this
     * activity, the same context initSDK registered it on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().onDestroy();
            }
        });
        // 权限流程未完成时电量广播尚未注册
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }

    /**
     * Every message goes to the GameManager object; Unity finds the receiver method by FuncName
     * and passes param as a single string.
     */
    public void callUnityFunc(String FuncName, String param) {
        if (TextUtils.isEmpty(gameObjectName)) {
            Log.e(TAG, "gameObject is null, please set gameObject first");
            return;
        }
        UnityPlayer.UnitySendMessage(gameObjectName, FuncName, param);
    }

    /**
     * Posts the toast to the UI thread and uses the application context, so it can be called from
     * any thread.
     */
    public void ShowToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Exposes the player view field inherited from UnityPlayerActivity.
     */
    public UnityPlayer getUnityPlayer() {
        return this.mUnityPlayer;
    }

    public String onGetPlatFormID() {
        return platFormID;
    }

    public String onGetPlatChannelID() {
        return platChannelID;
    }


    /**
     * checkInstallApkPermissionState only starts a permission request and does not wait, so the
     * install intent goes out even while permissions are still pending. Any failure, including
     * FileProvider errors, is only printed.
     */
    public void InstallApk(String str) {
        try {
            checkInstallApkPermissionState();
            String ApkPath = str;
            File f = new File(ApkPath);
            Log.d("Unity", "apk路径 " + ApkPath + " 文件大小 " + f.length());
            if (!f.exists()) {
                Log.e("Unity", "强更安装,apk路径不存在");
            } else {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                //判断是否是AndroidN以及更高的版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //android7.0
                    // setFlags replaces the flags, so on API 24 and later the intent carries only
                    // the read grant, and below that only NEW_TASK.
                    installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the package name plus ".provider", so a FileProvider with
                    // that exact authority and a path that covers the APK must be declared, or
                    // getUriForFile throws.
                    str = UnityPlayer.currentActivity.getPackageName() + ".provider";
                    Uri apkUri = FileProvider.getUriForFile(UnityPlayer.currentActivity,
                            str, f);
                    Log.d("Unity", "->>apk路径 " + apkUri.getPath());
                    installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    installIntent.setDataAndType(Uri.fromFile(f),
                            "application/vnd.android.package-archive");
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                UnityPlayer.currentActivity.startActivity(installIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Unlike ShowToast, builds the toast on the caller's thread with the activity as context, so
     * it needs a thread with a Looper, normally the main thread.
     */
    public void Show(final String s) {
        Toast.makeText(MainActivity.this, "调试了android中的函数：" + s,
                Toast.LENGTH_LONG).show();
    }

    /**
     * The result arrives later in onLoginResult, which stores OpenId and sends TWLoginSuccess to
     * Unity.
     */
    public void SDKLogin() {
        Log.d(TAG, "SDKLogin: called");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().login(MainActivity.this);
            }
        });

    }

    /**
     * Maps the arguments onto a TWPayParams object and starts payV2 on the UI thread. The outcome
     * arrives in onPayResult, which only logs it.
     */
    public void TWSDKPay(final String productId, final String orderId, final String extentData, final int amount, final int serverId, final String roleId, final String roleName, final int roleLevel, final int vip, final String productName, final String serverName) {

        Log.d(TAG, String.format("SDKPay productId:%s, orderId:%s, extentData:%s, amount:%d, serverId:%d, roleId: %s, roleName: %s, roleLevel: %d, vip: %d, productName: %s, serverName:%s",
                productId, orderId, extentData, amount, serverId, roleId, roleName, roleLevel, vip, productName, serverName));
        final TWPayParams tw = new TWPayParams();
        // Quantity is always 1 and the coin count is always 100, whatever the arguments; the
        // product name is also used as the description.
        tw.setBuyNum(1);
        tw.setCoinNum(100);
        tw.setExtension(extentData);
        tw.setPrice(amount);
        tw.setProductId(productId);
        tw.setProductName(productName);
        tw.setProductDesc(productName);
        tw.setRoleId(roleId);
        tw.setRoleLevel(roleLevel);
        tw.setRoleName(roleName);
        tw.setServerId(String.valueOf(serverId));
        tw.setServerName(serverName);
        tw.setVip(String.valueOf(vip));
        // Reads OpenId as it is when the parameters are built, so SDKLogin must have completed
        // first or the user ID is empty.
        tw.setUserId(OpenId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().payV2(MainActivity.this, tw);
            }
        });

    }

    /**
     * Every field is required: a missing key or wrong type throws JSONException from the getters,
     * the error is only printed and nothing is submitted. The int argument plays no part in the
     * result.
     */
    public void customizeEvent(int i, String json) {
        try {
            Log.d(TAG, "customizeEvent: " + json);
            JSONObject jsonObject = new JSONObject(json);
            int DataType = jsonObject.getInt("DataType");
            final String EventType = jsonObject.getString("EventType");
            String AdditionalParameters = jsonObject.getString("AdditionalParameters");
            int UserID = jsonObject.getInt("UserID");
            String ServerID = jsonObject.getString("ServerID");
            String ServerName = jsonObject.getString("ServerName");
            String RoleName = jsonObject.getString("RoleName");
            String RoleLevel = jsonObject.getString("RoleLevel");
            String RoleID = jsonObject.getString("RoleID");
            String MoneyNum = jsonObject.getString("MoneyNum");
            int RoleCreateTime = jsonObject.getInt("RoleCreateTime");
            String GuildId = jsonObject.getString("GuildId");
            String GuildName = jsonObject.getString("GuildName");
            String GuildLevel = jsonObject.getString("GuildLevel");
            String GuildLeader = jsonObject.getString("GuildLeader");
            int Power = jsonObject.getInt("Power");
            int Professionid = jsonObject.getInt("Professionid");
            String Profession = jsonObject.getString("Profession");
            int RoleGender = jsonObject.getInt("RoleGender");
            int Professionroleid = jsonObject.getInt("Professionroleid");
            String Professionrolename = jsonObject.getString("Professionrolename");
            int Vip = jsonObject.getInt("Vip");
            String RoleGradeDesc = jsonObject.getString("RoleGradeDesc");
            int RoleGradeUTime = jsonObject.getInt("RoleGradeUTime");
            String Balance = jsonObject.getString("Balance");
            String TotalPayAmount = jsonObject.getString("TotalPayAmount");
            int TotalOnlineTime = jsonObject.getInt("TotalOnlineTime");
            final TWUserExtraData twUserExtraData = new TWUserExtraData();
            twUserExtraData.setDataType(DataType);
            twUserExtraData.setEventType(EventType);
            twUserExtraData.setAdditionalParameters(AdditionalParameters);
            twUserExtraData.setUserID(UserID);
            twUserExtraData.setServerID(ServerID);
            twUserExtraData.setServerName(ServerName);
            twUserExtraData.setRoleName(RoleName);
            twUserExtraData.setRoleLevel(RoleLevel);
            twUserExtraData.setRoleID(RoleID);
            twUserExtraData.setMoneyNum(MoneyNum);
            twUserExtraData.setRoleCreateTime(RoleCreateTime);
            twUserExtraData.setGuildId(GuildId);
            twUserExtraData.setGuildName(GuildName);
            twUserExtraData.setGuildLevel(GuildLevel);
            twUserExtraData.setGuildLeader(GuildLeader);
            twUserExtraData.setPower(Power);
            twUserExtraData.setProfessionid(Professionid);
            twUserExtraData.setProfession(Profession);
            twUserExtraData.setRoleGender(RoleGender);
            twUserExtraData.setProfessionroleid(Professionroleid);
            twUserExtraData.setProfessionrolename(Professionrolename);
            twUserExtraData.setVip(Vip);
            twUserExtraData.setRoleGradeDesc(RoleGradeDesc);
            twUserExtraData.setRoleGradeUTime(RoleGradeUTime);
            twUserExtraData.setBalance(Balance);
            twUserExtraData.setTotalPayAmount(TotalPayAmount);
            twUserExtraData.setTotalOnlineTime(TotalOnlineTime);

            // All parsing is finished before the post, so the Runnable only submits the built
            // object on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TwAPI.getInstance().submitExtendData(MainActivity.this,twUserExtraData);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void validUserCount(String s, int i) {

    }

    /**
     * These role-event entry points only log their roleType argument; the other arguments are not
     * read.
     */
    public void SDKLoginGame(String s, String s1, String s2, String s3, String s4, String roleType, String s6, String s7, String s8, String s9, String s10, String s11) {
        Log.d(TAG, "SDKLoginGame: roleType=" + roleType);

    }

    public void SDKPlayerInfo(String s, String s1, String s2, String s3, String s4, String roleType, String s6, String s7, String s8, String s9, String s10, String s11) {
        Log.d(TAG, "SDKPlayerInfo: roleType=" + roleType);


    }

    public void SDKCreateRole(String s, String s1, String s2, String s3, String roleType, String s5, String s6, String s7, String s8, String s9, String s10, String s11) {
        Log.d(TAG, "SDKCreateRole: roleType=" + roleType);


    }

    public void playerExit(String s, String s1, String s2, String s3, String s4, String roleType, String s6, String s7, String s8, String s9, String s10, String s11) {
        Log.d(TAG, "playerExit: roleType=" + roleType);


    }

    /**
     * Each GPS method fetches the GPSLocationManager instance through getInstances(this) and
     * delegates to it, so they all work on the object that call returns.
     */
    public void setGpsLocateType(int type) {
        GPSLocationManager.getInstances(this).setLocateType(type);
    }

    /**
     * Registers this activity as the listener, so fixes arrive in UpdateLocation; the boolean
     * comes straight from GPSLocationManager.start.
     */
    public boolean startGpsLocate(long apTime, long distance) {
        return GPSLocationManager.getInstances(this).start(apTime, distance, this);
    }

    public void stopGpsLocate() {
        GPSLocationManager.getInstances(this).stop();
    }

    public void requestLocatePermission() {
        GPSLocationManager.getInstances(this).requestLocatePermission();
    }

    public void openGPS() {
        GPSLocationManager.getInstances(this).openGPS();
    }

    public boolean isLocatePermissionAccess() {
        return GPSLocationManager.getInstances(this).isLocatePermissionAccess();
    }

    public boolean isGpsEnabled() {
        return GPSLocationManager.getInstances(this).isGpsEnabled();
    }

    /**
     * Back presses open the TwAPI exit flow; other keys only reach the return statement.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TwAPI.getInstance().exit(MainActivity.this);
                }
            });
        }

        // Returns false for every key, so no key event is reported as handled, and super.onKeyDown
        // is never called.
        return false;
    }


    /**
     * The outcome arrives in onDeleteAccountResult, which only logs the boolean result.
     */
    public void onDeleteAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwAPI.getInstance().deleteAccount(MainActivity.this);
            }
        });
    }
}
