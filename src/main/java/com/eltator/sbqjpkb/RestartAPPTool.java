/*
 * Relaunches the app through the static MainActivity.mainAct, which must already be set. It arms
 * an alarm that fires the app's launch intent, then kills its own process.
 */
package com.eltator.sbqjpkb;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the app: its launch intent is scheduled after the given delay and the current process ends.
 */
public class RestartAPPTool {

    public static void restartApplication(int delayMillis) {
        Activity activity = MainActivity.mainAct;
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_CANCEL_CURRENT drops any earlier pending restart with request code 0, so only this
        // one fires.
        PendingIntent restart = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, restart);
        // The alarm must be set before this call, because nothing runs after it.
        Process.killProcess(Process.myPid());
    }
}
