/*
 * Maps a short language code to a Locale and writes it into a Context's resource configuration.
 * "zh" and "en" get fixed locales, and any other code falls back to the device's first system
 * locale. updateResources applies the choice in place.
 */
package com.mellera.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import java.util.Locale;

public class HikLanguageUtils {


    public static Locale getLocaleByLanguage(String language) {
        // A null language throws here; updateResources screens out null and empty strings before
        // calling this.
        if (language.equals("zh")) {
            return Locale.CHINA;
        } else if (language.equals("en")) {
            return Locale.ENGLISH;
        }
        // Any code other than "zh" or "en", for example "fr", yields the system locale rather than
        // a French one.
        return getSystemLanguage();
    }

    public static Locale getSystemLanguage() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        LocaleListCompat localeListCompat = ConfigurationCompat.getLocales(configuration);
        // Reads Resources.getSystem(), so the result is the device-wide preference and not an app
        // override.
        return localeListCompat.get(0);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void updateResources(Context context, String language) {
        if (context == null || TextUtils.isEmpty(language)) {
            return;
        }
        Resources resources = context.getResources();
        Locale locale = getLocaleByLanguage(language);
        Configuration configuration = resources.getConfiguration();
        // From API 24 the locale list is also replaced, so the whole list holds just this one
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.setLocale(locale);
        }
        // Changes the configuration of this Context's Resources object in place.
        context.getResources().updateConfiguration(configuration, null);
    }

}
