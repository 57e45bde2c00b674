/*
 * Keeps one process-wide reader that holds the application context, so an activity passed to
 * getInstance is not kept alive. loadIni must run before getValue returns anything. Each call to
 * loadIni adds the file's keys to those already held and overwrites equal keys.
 */
package com.eltator.sbqjpkb;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the KEY=VALUE lines of assets/config.ini. getValue gives null for a key the file lacks.
 */
public class ConfigMgr {

    private static final String TAG = "ConfigMgr";
    private static final String INI_FILE = "config.ini";
    private static ConfigMgr instance;

    private final Context context;
    private final Properties values = new Properties();

    private ConfigMgr(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfigMgr getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigMgr(context);
        }
        return instance;
    }

    public void loadIni() {
        try (InputStream in = context.getAssets().open(INI_FILE)) {
            values.load(in);
        } catch (IOException e) {
            Log.e(TAG, "loadIni: " + INI_FILE + " not read", e);
        }
    }

    public String getValue(String key) {
        return values.getProperty(key);
    }
}
