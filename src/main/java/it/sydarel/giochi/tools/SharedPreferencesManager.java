/*
 * Stores and reads long values by key in one private preferences file named by Ids.LOG_TAG; every
 * call looks the file up again through the given context.
 */
package it.sydarel.giochi.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across starts in the app's own preferences file.
 */
public class SharedPreferencesManager {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(Ids.LOG_TAG, Context.MODE_PRIVATE);
    }

    public static boolean containsValue(String key, Context context) {
        return preferences(context).contains(key);
    }

    public static void setValue(String key, long value, Context context) {
        // apply() writes to disk in the background, while later reads in this process already see
        // the new value.
        preferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Gives 0 for an absent key, so callers use containsValue to tell a stored 0 from no value.
     */
    public static long getValue(String key, Context context) {
        return preferences(context).getLong(key, 0);
    }

    public static void removeValue(String key, Context context) {
        preferences(context).edit().remove(key).apply();
    }
}
