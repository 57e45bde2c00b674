/*
 * Runs MainActivity under Robolectric and checks the jobs that touch the device against shadowed
 * system services: battery, APK install, restart, device facts, emulator and notch, signal and
 * network levels, and GPS. Each test starts a fresh activity and changes shadow state. It then
 * calls the activity's public methods and checks the results, the started intents, or the messages
 * the game received, which are read back through MainActivityTest.sentToGame.
 */
package com.eltator.sbqjpkb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.FileOutputStream;

import permissions.PermissionManifest;
import unity.NetWorkUtil;

/** The jobs that read or drive the device, with MainActivity started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /** GL gives no renderer under Robolectric; this stands for a device's GPU. */
    @Implements(GLES20.class)
    public static class ShadowGLES20 {
        @Implementation
        protected static String glGetString(int name) {
            // Every other GL string query gives null.
            return name == GLES20.GL_RENDERER ? "Test GPU" : null;
        }
    }

    /** The older, space-separated text that registerNetLevelListener parses; token 9 is the LTE RSRP. */
    private static class OldSignalStrength extends SignalStrength {
        @Override
        public int getGsmSignalStrength() {
            // The GSM strength the activity sees; the EDGE case expects level 1 from it.
            return 5;
        }

        @Override
        public String toString() {
            // Counting "SignalStrength:" as token 0, token 9 is -95, the RSRP read on LTE.
            return "SignalStrength: 5 0 -120 -160 -120 -1 -1 28 -95 -9 300 2147483647";
        }
    }

    private static MainActivity start() {
        // setup() runs create, start, postCreate, resume and visible, in the order Android uses at
        // launch.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void answeredPermissionsRegisterTheBatteryReceiverUntilDestroy() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Sent before the permission answer, so the receiver registered afterwards gets the sticky
        // level 57 at once.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));

        // Request code 1 with READ_PHONE_STATE granted and storage denied; even this partial grant
        // must lead to the battery level being read.
        activity.onRequestPermissionsResult(1, PermissionManifest.Group.InitPermission,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Delivers the sticky broadcast queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(57, activity.getBatteryLevel());

        // After destroy, no receiver for battery changes may remain registered.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(activity.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void installPermissionsAreAskedOnlyWhenMissing() {
        MainActivity activity = start();

        activity.checkInstallApkPermissionState();
        // Nothing is granted yet, so the first call must ask for the whole InstallApkPermission
        // group.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PermissionManifest.Group.InstallApkPermission, asked.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(PermissionManifest.Group.InstallApkPermission);
        activity.checkInstallApkPermissionState();
        // With the group granted, no new request is recorded, so the last request is still the
        // same object.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void installApkOpensTheInstallerThroughTheFileProvider() throws Exception {
        MainActivity activity = start();
        shadowOf(activity.getApplication()).grantPermissions(PermissionManifest.Group.InstallApkPermission);
        // Clears the activities started during launch, so getNextStartedActivity sees only the
        // installer.
        shadowOf(activity).clearNextStartedActivities();
        File apk = new File(activity.getFilesDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Two bytes make the file exist; its content is not checked.
            out.write(new byte[]{'P', 'K'});
        }

        activity.InstallApk(apk.getPath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file is shared through the provider's content URI rather than a file URI, and the
        // installer is granted read permission on it.
        assertEquals(Uri.parse("content://com.eltator.sbqjpkb.provider/files/update.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A path with no file behind it starts nothing.
        activity.InstallApk(new File(activity.getFilesDir(), "missing.apk").getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void restartSchedulesTheLaunchIntentAndEndsTheProcess() {
        MainActivity activity = start();

        activity.RestartApp();
        AlarmManager alarmManager = activity.getSystemService(AlarmManager.class);
        // Unwraps the PendingIntent of the next alarm to reach the launch intent it carries.
        Intent launch = shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(new ComponentName(activity, MainActivity.class), launch.getComponent());
        // Robolectric only records the kill, so the test keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(shadows = ShadowGLES20.class)
    public void deviceInfoIsReadFromTheDevice() {
        ShadowBuild.setModel("Mi 9");
        ShadowBuild.setVersionRelease("12");
        ShadowBuild.setHardware("qcom");
        // Data partition with 1000 blocks in total, 400 free and 300 available; only the 300
        // available blocks feed the size.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
        MainActivity activity = start();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("864000000000001");

        // 300 available blocks of 4096 bytes give 1,228,800.
        assertEquals(String.valueOf(300L * 4096), MainActivity.onGetAvailableInternalMemorySize());
        assertEquals("qcom", MainActivity.onGetCpuInfo());
        assertEquals("Test GPU", MainActivity.onGetGpuRenderInfo());
        assertEquals("Mi 9", MainActivity.onGetModelInfo());
        assertEquals("12", activity.getSystemVersion());
        assertEquals("864000000000001", MainActivity.onGetIMEIInfo());
        // Without READ_PHONE_STATE, getDeviceId throws SecurityException and the id falls back to
        // an empty string.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertEquals("", MainActivity.onGetIMEIInfo());
    }

    @Test
    public void emulatorTraitsAndNotch() {
        MainActivity activity = start();
        // A cutout whose top safe inset is 80 px.
        shadowOf(activity.getWindowManager().getDefaultDisplay())
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null));

        // A fingerprint with no emulator trait gives 0, and the notch height 80 is reported.
        ShadowBuild.setFingerprint("Xiaomi/cepheus/cepheus:11/RKQ1/V12:user/release-keys");
        assertEquals(0, activity.isSimulator());
        assertEquals(80, activity.getNotchSize());

        // A fingerprint starting with "generic" counts as an emulator (1). getNotchSize then gives
        // 0, even though the cutout is unchanged.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/7:userdebug/dev-keys");
        assertEquals(1, activity.isSimulator());
        assertEquals(0, activity.getNotchSize());
    }

    @Test
    public void signalWifiAndNetworkTypeLevels() {
        MainActivity activity = start();
        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);

        // Answers the init request with both permissions granted before the signal readings are
        // set.
        activity.onRequestPermissionsResult(1, PermissionManifest.Group.InitPermission,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setSignalStrength(new OldSignalStrength());
        // LTE is graded from the RSRP token -95, and level 3 of 5 is expected.
        assertEquals(3, activity.getNetLevel(5));
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        shadowOf(tm).setSignalStrength(new OldSignalStrength());
        // EDGE is graded from the GSM strength 5, and level 1 is expected.
        assertEquals(1, activity.getNetLevel(5));

        WifiManager wifiManager = activity.getSystemService(WifiManager.class);
        // With no Wi-Fi connection info, the result is -1.
        assertEquals(-1, activity.getWifiLevel(5));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setRssi(-60);
        shadowOf(wifiManager).setConnectionInfo(info);
        // The shadow reports half signal; for 5 levels, half of the range 0 to 4 gives level 2.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        assertEquals(2, activity.getWifiLevel(5));

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Traced through NetWorkUtil: Wi-Fi gives NETWORK_WIFI, mobile with subtype LTE gives
        // NETWORK_4G, and no active network gives NETWORK_NONE.
        assertEquals(NetWorkUtil.NETWORK_WIFI, activity.getNetWorkType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetWorkUtil.NETWORK_4G, activity.getNetWorkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NetWorkUtil.NETWORK_NONE, activity.getNetWorkType());
    }

    @Test
    public void gpsLocationsReachTheGameUntilStopped() {
        MainActivity activity = start();
        LocationManager lm = activity.getSystemService(LocationManager.class);

        // No location permission yet, so startGpsLocate must refuse.
        assertFalse(activity.isLocatePermissionAccess());
        assertFalse(activity.startGpsLocate(0, 0));
        activity.requestLocatePermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Fine location alone is enough for the permission check.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Type 0 selects GPS.
        activity.setGpsLocateType(0);
        assertTrue(activity.startGpsLocate(0, 0));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.25);
        location.setLongitude(121.5);
        // The fix is delivered on the main looper, so the looper is idled before the game message
        // is read.
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        // The game receives a table text with longitude first, then latitude.
        assertEquals("{[\"longitude\"] = 121.5, [\"latitude\"] = 31.25}", MainActivityTest.sentToGame("OnLocationChanged"));

        activity.stopGpsLocate();
        location.setLatitude(0);
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        // After stop, the changed fix must not reach the game, so the last message still holds
        // 31.25.
        assertEquals("{[\"longitude\"] = 121.5, [\"latitude\"] = 31.25}", MainActivityTest.sentToGame("OnLocationChanged"));

        // Disabling the GPS provider makes isGpsEnabled false, and openGPS then opens the location
        // source settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(activity.isGpsEnabled());
        activity.openGPS();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
