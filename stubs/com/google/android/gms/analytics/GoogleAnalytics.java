// Stand-in for Google Analytics v4's GoogleAnalytics (its classes are not served, and there is no network here):
// hands out trackers that keep their hits in memory.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** A tracker named after its configuration resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker("tracker-" + configResId);
    }
}
