/*
 * Reads, writes and removes single values in one private preferences file named by SETTING, which
 * every method opens on each call.
 */
package com.common.hatom.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceUtil {
  public final static String SETTING = "Hermes-3.0";

  /**
   * Android throws ClassCastException if the key holds a non-int value; the default is returned
   * only when the key is absent.
   */
  public static int getValue(Context context, String key, int value) {
    SharedPreferences SP = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
    return SP.getInt(key, value);
  }

  public static void putValue(Context context, String key, Object value) {
    SharedPreferences SP = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = SP.edit();

    // Only Integer, Boolean, String, Float and Long are written; any other type, or null, leaves
    // the editor empty but still commits.
    if (value instanceof Integer) {
      edit.putInt(key, (Integer) value);
    } else if (value instanceof Boolean) {
      edit.putBoolean(key, (Boolean) value);
    } else if (value instanceof String) {
      edit.putString(key, (String) value);
    } else if (value instanceof Float) {
      edit.putFloat(key, (Float) value);
    } else if (value instanceof Long) {
      edit.putLong(key, (Long) value);
    }

    // commit writes synchronously on the calling thread, while remove below uses apply, which
    // persists in the background.
    edit.commit();
  }

  public static void remove(String key, Context context) {
    context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit().remove(key).apply();
  }

  public static boolean getValue(Context context, String key, boolean value) {
    SharedPreferences SP = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
    return SP.getBoolean(key, value);
  }

  public static String getValue(Context context, String key, String defaultValue) {
    SharedPreferences SP = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
    return SP.getString(key, defaultValue);
  }
}
