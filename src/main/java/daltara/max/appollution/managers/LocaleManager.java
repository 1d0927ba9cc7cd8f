package daltara.max.appollution.managers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies a language to a context's resources.
 */
public class LocaleManager {

    /**
     * Sets the language (e.g. "he", "en") as the default locale and on the context's resources,
     * keeping the rest of their configuration, and returns the context. An empty or null code
     * changes nothing.
     */
    public static Context updateResources(Context context, String lang) {
        if (lang == null || lang.isEmpty()) {
            return context;
        }
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }
}
