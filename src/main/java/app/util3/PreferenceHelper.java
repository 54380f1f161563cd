/*
 * Caches one SharedPreferences wrapper per file name and exposes int and string access on it.
 * getInstance creates helpers on demand. The constructor reads AppHolder.context, so it has to be
 * set before the first lookup.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreferenceHelper {

    public SharedPreferences preferences;

    public PreferenceHelper(String spName, int mode) {
        preferences = AppHolder.context.getSharedPreferences(spName, mode);
    }

    /**-------------------MultiInstance---------------------------*/
    public static final Map<String, PreferenceHelper> instances = new ConcurrentHashMap<String, PreferenceHelper>();

    public static PreferenceHelper getDefault() {
        return getInstance("default");
    }

    public static PreferenceHelper getInstance(String spName) {
        // Null and empty names both map to the default file, so getInstance(null) and getDefault
        // return the same helper.
        if (TextUtils.isEmpty(spName)) {
            spName = "default";
        }

        PreferenceHelper instance = instances.get(spName);

        if (instance == null) {
            // The map is checked again under the lock, so two threads racing past the first get
            // cannot both create and store a helper for the same name.
            synchronized (PreferenceHelper.class) {
                instance = instances.get(spName);

                if (instance == null) {
                    instance = new PreferenceHelper(spName, Context.MODE_PRIVATE);
                    instances.put(spName, instance);
                }
            }
        }

        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // commit writes synchronously, so the caller waits until the value is stored.
        preferences.edit().putInt(key, value).commit();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
