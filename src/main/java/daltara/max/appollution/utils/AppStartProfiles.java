package daltara.max.appollution.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.managers.SharedPreferencesManager;

public class AppStartProfiles {

    /**
     * The app version code (not the version name!) that was used on the last
     * start of the app.
     */
    private static final String LAST_APP_VERSION = "last_app_version";

    /**
     * Static, so the first computed result is shared by every instance for the life of the
     * process.
     */
    private static AppStart appStartMode = null;

    public enum AppStart {
        FIRST_TIME,
        FIRST_TIME_VERSION,
        NORMAL
    }

    /**
     * Finds out started for the first time (ever or in the current version).<br/>
     * <br/>
     * The result is cached once the current version could be determined, so
     * subsequent calls return the same value until the app is started again.
     */
    public AppStart checkAppStart() {
        // Returning the cached value keeps later calls from seeing the version just written and
        // reporting NORMAL.
        if (appStartMode != null)
            return appStartMode;
        Context context = ApplicationMy.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        AppStart start = AppStart.NORMAL;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int lastVersionCode = prefs.getInt(LAST_APP_VERSION, -1);
            int currentVersionCode = pInfo.versionCode;
            start = checkAppStart(currentVersionCode, lastVersionCode);
            // Cached only when the version was read; after a NameNotFoundException each call tries
            // again.
            appStartMode = start;
            SharedPreferencesManager.Companion.getInstance().setShowUserGuide(false);
            // Update version in preferences
            prefs.edit().putInt(LAST_APP_VERSION, currentVersionCode).apply();
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Daltara", "Unable to determine current app version from pacakge manager. Defenisvely assuming normal app start.");
        }
        return start;

    }

    public AppStart checkAppStart(int currentVersionCode, int lastVersionCode) {
        // -1 is the default when no version was ever stored, so it marks the first start ever.
        if (lastVersionCode == -1) {
            return AppStart.FIRST_TIME;
        } else if (lastVersionCode < currentVersionCode) {
            return AppStart.FIRST_TIME_VERSION;
        } else if (lastVersionCode > currentVersionCode) {
            LogUtil.w("Current version code (" + currentVersionCode
                    + ") is less then the one recognized on last startup ("
                    + lastVersionCode
                    + "). Defenisvely assuming normal app start.");
            // A downgrade gives NORMAL, the same as an unchanged version.
            return AppStart.NORMAL;
        } else {
            return AppStart.NORMAL;
        }
    }
}
