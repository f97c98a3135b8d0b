/*
 * Static key-value access to the private "appname_prefs" SharedPreferences file. When a key is
 * absent, ints default to 0 and strings to "DNF". An instance must be constructed before any
 * static call, because the constructor sets the shared appContext they read; the latest
 * construction replaces it.
 */
package com.renrivia.virtualclassroom;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static Context appContext;

    // Stores the context used by the static accessors below
    public PrefsHelper(Context context){
        // Keeps the application context rather than the passed Activity, so the static field does
        // not hold a finished Activity.
        appContext = context.getApplicationContext();
    }

    public static int getIntPref(String string) {

        SharedPreferences prefs = appContext.getSharedPreferences("appname_prefs", Context.MODE_PRIVATE);
        return prefs.getInt(string, 0);
    }

    public static void putIntPref(String key, int val){
        SharedPreferences prefs = appContext.getSharedPreferences("appname_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, val);
        // apply writes to disk asynchronously, but getIntPref sees the new value at once.
        editor.apply();
    }

    public static void putStringPref(String key, String val){
        SharedPreferences prefs = appContext.getSharedPreferences("appname_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        editor.apply();
    }

    public static String getStringPref(String string) {
        SharedPreferences prefs = appContext.getSharedPreferences("appname_prefs", Context.MODE_PRIVATE);
        return prefs.getString(string, "DNF");
    }
}
