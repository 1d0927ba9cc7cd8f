// Stand-in for Google Analytics v4's Tracker (its classes are not served, and there is no network here): keeps the
// hits it is sent in a list and logs them.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String name;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker(String name) {
        this.name = name;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null && !hit.containsKey("&cd")) hit.put("&cd", screenName);
        synchronized (hits) {
            hits.add(hit);
        }
        Log.i("GoogleAnalytics", name + " hit " + hit);
    }
}
