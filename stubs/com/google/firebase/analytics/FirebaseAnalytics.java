// Stand-in for Firebase Analytics' FirebaseAnalytics (not served, and there is no network here): keeps the events
// in a list and logs them.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<String> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    /**
     * The context is ignored here, while the real getInstance uses it to reach the app's Firebase
     * setup.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    private void record(String event) {
        synchronized (events) {
            events.add(event);
        }
        Log.i("FirebaseAnalytics", event);
    }

    public final void logEvent(String name, Bundle params) {
        record(name + (params == null ? "" : " " + params));
    }

    public final void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        record("screen_view " + screenName + " (" + (screenClassOverride != null ? screenClassOverride
                : activity.getClass().getSimpleName()) + ")");
    }
}
