// Stand-in for the publisher's SDK: the callback through which it answers the game.
package com.eltator.game.sdk;

import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.net.model.ExtensionBean;

public interface TwSDKCallBack {

    void onInitResult(int code);

    void onLoginResult(TwUser twUser);

    void onPayResult(int code);

    void onLogoutResult(int code);

    void onExitResult(boolean state);

    void onDeleteAccountResult(boolean b);

    void onExtension(ExtensionBean extensionBean);
}
