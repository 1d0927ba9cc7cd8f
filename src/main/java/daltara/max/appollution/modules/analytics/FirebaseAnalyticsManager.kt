/*
 * Sends app analytics to Firebase Analytics and screen views to Google Analytics as well.
 * initialize must run first, since every other method reads the lateinit context and throws
 * UninitializedPropertyAccessException without it. Each call fetches the Firebase instance again
 * rather than caching it. Screen logging reports the enum name as the Firebase current screen and
 * also sends a Google Analytics screen view through a tracker built from analytics_global_tracker.
 */
package daltara.max.appollution.modules.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.firebase.analytics.FirebaseAnalytics

import daltara.max.appollution.R

object FirebaseAnalyticsManager {

    private lateinit var applicationContext: Context

    fun initialize(applicationContext: Context) {
        // Only the application context is kept, so no activity is held by this singleton.
        this.applicationContext = applicationContext.applicationContext
    }

    fun logEvent(eventAnalytics: AnalyticsType.Event) {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        val params = Bundle()
        // Only AppStart exists, so the empty else covers nothing today. Any new Event constant is
        // silently not logged until it gets a branch here.
        when (eventAnalytics) {
            AnalyticsType.Event.AppStart -> {
                params.putString("ApplicationStarted", "Android")
                mFirebaseAnalytics.logEvent("MaxAppStarted", params)
            }
            else -> {
            }
        }
    }

    fun logEvent(screenAnalytics: AnalyticsType.Screen, activity: Activity) {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        val params = Bundle()
            // The activity is passed as Firebase requires; the screen class override is left null.
            mFirebaseAnalytics.setCurrentScreen(activity, screenAnalytics.name, null)

        // A new tracker is built on every screen log.
        val mTracker = GoogleAnalytics.getInstance(applicationContext).newTracker(R.xml.analytics_global_tracker)
        // Set screen name.
        mTracker.setScreenName(screenAnalytics.name)
        // Send a screen view.
        mTracker.send(HitBuilders.ScreenViewBuilder().build())
    }

    /**
     * Logs a fixed "MaxEvent" carrying the same parameter that AppStart sends.
     */
    fun tst() {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        val params = Bundle()
                params.putString("ApplicationStarted", "Android")
                mFirebaseAnalytics.logEvent("MaxEvent", params)
    }
}
