// Stand-in for AppUpdater (not served here): keeps the settings, but no store or update server can be
// reached from here, so start() checks nothing, shows nothing and says so in the log.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {
    private final Context context;
    private UpdateFrom updateFrom = UpdateFrom.GOOGLE_PLAY;
    private Display display = Display.DIALOG;
    private boolean showAppUpdated, cancelable = true;
    private String buttonDoNotShowAgain;
    private DialogInterface.OnClickListener buttonDoNotShowAgainClickListener;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        this.updateFrom = updateFrom;
        return this;
    }

    public AppUpdater setDisplay(Display display) {
        this.display = display;
        return this;
    }

    public AppUpdater showAppUpdated(boolean showAppUpdated) {
        this.showAppUpdated = showAppUpdated;
        return this;
    }

    /**
     * The button text, its listener and the cancelable flag are only stored here; the library uses
     * them when it builds its update dialog, which this stub never does.
     */
    public AppUpdater setButtonDoNotShowAgain(String text) {
        buttonDoNotShowAgain = text;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgainClickListener(DialogInterface.OnClickListener listener) {
        buttonDoNotShowAgainClickListener = listener;
        return this;
    }

    public AppUpdater setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void start() {
        Log.i("AppUpdater", "No update check for " + context.getPackageName() + ": " + updateFrom
                + " is not reachable here, so no " + display + " is shown.");
    }
}
