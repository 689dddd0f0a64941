/*
 * Reads and writes string and boolean settings in one private SharedPreferences file, with the
 * overload chosen by the value's type.
 */
package cn.com.nordevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public class SPUtil {

    private static final String FILE = "nordevo_settings";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setSharedSettingMode(Context context, String key, String value) {
        // apply writes to disk in the background, while reads see the new value at once.
        sp(context).edit().putString(key, value).apply();
    }

    public static void setSharedSettingMode(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getSharedSettingMode(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    /**
     * def comes back when the key is absent; a key stored as a string makes getBoolean throw
     * ClassCastException.
     */
    public static boolean getSharedSettingMode(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }
}
