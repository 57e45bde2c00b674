// Stand-in for the Unity engine's player view, which the game's build brings. It draws nothing and
// runs no game: UnitySendMessage logs each message under the tag "Unity", so that a run and a test
// can see what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "Unity";

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String methodName, String param) {
        Log.i(TAG, gameObject + "." + methodName + "(" + param + ")");
    }
}
