/*
 * Runs MainActivity under Robolectric and checks the jobs that pass through the SDK, the game and
 * the screen: start-up, clipboard, brightness, login and logout, payment, role data, the back key,
 * certification, toasts, manifest info and lifecycle. What the game receives is read back from
 * logs under the tag "Unity" with sentToGame. SDK calls are counted from logs under "TwAPI".
 */
package com.eltator.sbqjpkb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import permissions.PermissionManifest;

/** The jobs that go through the SDK, the game and the screen, with MainActivity started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A complete role record with every key the activity requires;
     * roleDataIsSubmittedOnlyWithEveryKey removes one key to show that a partial record is not
     * submitted.
     */
    private static final String ROLE_JSON = "{\"DataType\":2,\"EventType\":\"levelUp\",\"AdditionalParameters\":\"\","
            + "\"UserID\":10001,\"ServerID\":\"3\",\"ServerName\":\"S3\",\"RoleName\":\"Hero\",\"RoleLevel\":\"20\","
            + "\"RoleID\":\"R1\",\"MoneyNum\":\"50\",\"RoleCreateTime\":1700000000,\"GuildId\":\"G1\",\"GuildName\":\"Guild\","
            + "\"GuildLevel\":\"2\",\"GuildLeader\":\"Boss\",\"Power\":900,\"Professionid\":1,\"Profession\":\"Mage\","
            + "\"RoleGender\":1,\"Professionroleid\":1,\"Professionrolename\":\"Mage\",\"Vip\":2,\"RoleGradeDesc\":\"\","
            + "\"RoleGradeUTime\":1700000001,\"Balance\":\"10\",\"TotalPayAmount\":\"6\",\"TotalOnlineTime\":3600}";

    /** The param of the last message the game got for this method, or null if none came. */
    static String sentToGame(String method) {
        String param = null;
        String prefix = "GameManager." + method + "(";
        // Scans every log under "Unity" and keeps the last one for the method, so later messages
        // override earlier ones.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                // Drops the prefix and the closing parenthesis, so "GameManager.OnSDKBack()" gives
                // "".
                param = item.msg.substring(prefix.length(), item.msg.length() - 1);
            }
        }
        return param;
    }

    private static int sdkLogsStartingWith(String text) {
        int count = 0;
        // Counts the SDK calls logged under "TwAPI" whose message starts with the given text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TwAPI")) {
            if (item.msg.startsWith(text)) {
                count++;
            }
        }
        return count;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startReadsConfigInitialisesSdkAndAsksForInitPermissions() {
        MainActivity activity = start();

        // By the time setup returns, start must have set the platform and channel ids, initialised
        // the SDK, told the game through StartAfterSDKInit and asked for InitPermission.
        assertEquals("1", activity.onGetPlatFormID());
        assertEquals("101", activity.onGetPlatChannelID());
        assertTrue(activity.getIsSDKInit());
        assertEquals("", sentToGame("StartAfterSDKInit"));
        assertArrayEquals(PermissionManifest.Group.InitPermission,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void clipboardReadsTextWhoeverPutItThere() throws Exception {
        MainActivity activity = start();
        ClipboardManager clipboardManager = activity.getSystemService(ClipboardManager.class);

        // An empty clipboard gives the text "null", not a null reference.
        assertEquals("null", activity.getTextFromClipboard());
        clipboardManager.setPrimaryClip(ClipData.newPlainText("code", "ABC123"));
        // Text placed by another writer is read as well.
        assertEquals("ABC123", activity.getTextFromClipboard());
        activity.copyTextToClipboard("copied");
        assertEquals("copied", activity.getTextFromClipboard());
    }

    @Test
    public void brightnessIsSetReadBackAndSwitchedToManual() throws Exception {
        MainActivity activity = start();
        ContentResolver resolver = activity.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 77);

        // Switches automatic brightness to manual in the system settings.
        activity.setScreenManualMode();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        // 255 sets the window brightness to 1.0, the top of its 0 to 1 range.
        assertTrue(activity.TrySetBrightness(255));
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(255, activity.TryGetBrightness());
        // -1 gives brightness back to the system, so the next read returns the system value 77.
        activity.TrySetBrightness(-1);
        assertEquals(77, activity.TryGetBrightness());
    }

    @Test
    public void loginSendsUidAndTokenAndLogoutIsReported() throws Exception {
        MainActivity activity = start();

        // The login result must carry a uid equal to OpenId, a non-empty token and success "1".
        activity.SDKLogin();
        JSONObject login = new JSONObject(sentToGame("TWLoginSuccess"));
        assertFalse(login.getString("uid").isEmpty());
        assertEquals(activity.OpenId, login.getString("uid"));
        assertFalse(login.getString("token").isEmpty());
        assertEquals("1", login.getString("success"));

        // Logout is passed on to the game with an empty param.
        activity.onEltatorLogout();
        assertEquals("", sentToGame("OnTanwanlogout_Success"));
    }

    @Test
    public void paymentCarriesTheLoggedInUidAndIsAnsweredUnpaid() {
        MainActivity activity = start();
        // Logs in first, so the order carries the uid.
        activity.SDKLogin();

        activity.TWSDKPay("p1", "o1", "ext", 600, 3, "R1", "Hero", 20, 2, "Gems", "S3");

        assertEquals(1, sdkLogsStartingWith("payV2 {"));
        // Takes the first TwAPI log as the order; it must hold price 600, server id 3 and the uid
        // of the logged-in user.
        String order = ShadowLog.getLogsForTag("TwAPI").get(0).msg;
        assertTrue(order, order.contains("price=600") && order.contains("serverId=3")
                && order.contains("userId=" + activity.OpenId));
        List<ShadowLog.LogItem> activityLogs = ShadowLog.getLogsForTag("unity.support eltator");
        // The SDK answers without payment, so the activity's last log is a failed pay result.
        assertEquals("onPayResult: fail", activityLogs.get(activityLogs.size() - 1).msg);
    }

    @Test
    public void roleDataIsSubmittedOnlyWithEveryKey() throws Exception {
        MainActivity activity = start();

        // Slot 0 with a complete record submits once, and the logged data holds the role id and
        // money.
        activity.customizeEvent(0, ROLE_JSON);
        assertEquals(1, sdkLogsStartingWith("submitExtendData {dataType=2, eventType=levelUp"));
        assertTrue(ShadowLog.getLogsForTag("TwAPI").get(0).msg.contains("roleID=R1, moneyNum=50"));

        JSONObject missing = new JSONObject(ROLE_JSON);
        // Without GuildLeader nothing more is submitted, so the count stays at 1.
        missing.remove("GuildLeader");
        activity.customizeEvent(0, missing.toString());
        assertEquals(1, sdkLogsStartingWith("submitExtendData"));
    }

    @Test
    public void backKeyAndBackPressTellTheGame() {
        MainActivity activity = start();

        // onKeyDown returns false for back after telling the game.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("", sentToGame("OnSDKBack"));
        // Clears the logs so the next check proves that onBackPressed itself sends OnSDKBack.
        ShadowLog.clear();
        activity.onBackPressed();
        assertEquals("", sentToGame("OnSDKBack"));
        // Back does not finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void certificationIsHandedToTheGame() {
        start().CertificationCallback("1");

        // The "1" reaches the game wrapped as is_real_auth in JSON.
        assertEquals("{\"is_real_auth\":\"1\"}", sentToGame("OnYlSDKCertification_Success"));
    }

    @Test
    public void toastsShowTheText() {
        MainActivity activity = start();

        activity.ShowToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        activity.Show("x1");
        // Show may put text before its argument, so only the end is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("x1"));
    }

    @Test
    public void appInfoComesFromTheManifest() {
        MainActivity activity = start();

        assertEquals("eltator", MainActivity.getChannelName(activity));
        // A null context gives a null channel name.
        assertNull(MainActivity.getChannelName(null));
        assertEquals("sbqjpkb", activity.getPackageNameByPackageInfo());
    }

    @Test
    public void lifecycleIsHandedOnWithoutError() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // Runs save, pause, stop, restart, a new intent, a configuration change and a window focus
        // change before destroying; any exception fails the test.
        controller.saveInstanceState(new Bundle()).pause().stop().restart().start().resume()
                .newIntent(new Intent(Intent.ACTION_VIEW))
                .configurationChange(new Configuration(controller.get().getResources().getConfiguration()))
                .windowFocusChanged(true).pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }
}
