// Stand-in for the publisher's sign-in and billing SDK, which is not rebuilt here. It keeps the
// callback that initSDK is given and answers through it at once: sign-in makes a user of its own,
// and payment always answers unpaid (11). It logs under the tag "TwAPI" what it is handed; the
// lifecycle hand-ons do nothing.
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.verify.TwUser;

import java.util.UUID;

public class TwAPI {

    private static final String TAG = "TwAPI";
    private static final int PAY_FAIL = 11;
    private static TwAPI instance;

    private TwSDKCallBack callBack;
    private int nextUserID = 10001;

    public static synchronized TwAPI getInstance() {
        if (instance == null) {
            instance = new TwAPI();
        }
        return instance;
    }

    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack callBack) {
        this.callBack = callBack;
        callBack.onInitResult(1);
    }

    public void login(Activity activity) {
        callBack.onLoginResult(new TwUser(nextUserID++, UUID.randomUUID().toString()));
    }

    public void logout(Activity activity) {
        callBack.onLogoutResult(1);
    }

    public void exit(Activity activity) {
        callBack.onExitResult(true);
    }

    public void deleteAccount(Activity activity) {
        callBack.onDeleteAccountResult(true);
    }

    public void payV2(Activity activity, TWPayParams params) {
        Log.i(TAG, "payV2 " + params);
        callBack.onPayResult(PAY_FAIL);
    }

    public void submitExtendData(Activity activity, TWUserExtraData data) {
        Log.i(TAG, "submitExtendData " + data);
    }

    public void showAgreementDialog() {
        Log.i(TAG, "showAgreementDialog");
    }

    public void setScreenOrientation(int orientation) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
