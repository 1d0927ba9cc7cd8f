/*
 * Sets up process-wide state when the app starts. onCreate stores static contexts and a
 * main-thread Handler for other classes to fetch, and starts analytics and crash reporting. It
 * then initialises the data API with host, credentials and timing resources chosen by the
 * configured header type, writes date-time display settings to shared preferences, schedules the
 * advisory alarm on first runs and adjusts push topic subscriptions. setDefaultAppTimeZone reads
 * the time-ending flag written in onCreate and sets the JVM default time zone, first from stored
 * preferences and later from a time-server reply. getDefaultTracker depends on
 * installGoogleAnalytics having run.
 */
package daltara.max.appollution;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.TimeServer;
import daltara.max.apiadapter.security.AuthHeader;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.modules.analytics.AnalyticsType;
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager;
import daltara.max.appollution.modules.login.LoginUtils;
import daltara.max.appollution.modules.settings.FragmentSettings;
import daltara.max.appollution.utils.AppStartProfiles;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraDialog;
import org.acra.annotation.AcraMailSender;
import org.acra.annotation.AcraToast;

/**
 * ACRA crash reports carry version, device, user comment, build config, custom data, stack trace
 * and the last 200 timestamped logcat lines. The user sees a toast and a comment dialog, and the
 * report is mailed as inline text rather than as a file.
 */
@AcraCore(buildConfigClass = BuildConfig.class, reportContent = {
        ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
        ReportField.PHONE_MODEL, ReportField.ANDROID_VERSION,
        ReportField.USER_COMMENT, ReportField.BUILD_CONFIG,
        ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT}
        , logcatArguments = {"-t", "200", "-v", "time"}
        , logcatReadNonBlocking = true
        , resReportSendSuccessToast = R.string.crash_dialog_ok_toast
)
@AcraDialog(resCommentPrompt = R.string.crash_dialog_comment_prompt, resIcon = android.R.drawable.ic_dialog_info,
        resText = R.string.crash_dialog_text, resTitle = R.string.crash_dialog_title)
@AcraMailSender(mailTo = "support@mail.example", reportAsFile = false, reportFileName = "error.max")
@AcraToast(resText = R.string.crash_toast_text)
public class ApplicationMy extends MultiDexApplication {
    // Both contexts are null until onCreate runs; getContext returns the Application itself,
    // getAppContext the result of getApplicationContext unless setAppContext replaced it.
    private static Context context;
    private static Context mAppContext;
    // Created in onCreate on the main thread, so work posted through getUIhanlder runs on the UI
    // thread.
    private static Handler mUIhanlder;
    private FirebaseAnalytics firebaseAnalytics;
    // Set by installGoogleAnalytics; getDefaultTracker dereferences it, so that method must not be
    // called before onCreate.
    private static GoogleAnalytics googleAnalytics;
    // Built lazily once and shared by every caller of getDefaultTracker.
    private static Tracker sTracker;


    @Override
    public void onCreate() {
        super.onCreate();

        // The static fields are filled first so every later step here, and any class calling
        // getAppContext, finds them set.
        context = this;
        mAppContext = getApplicationContext();
        mUIhanlder = new Handler();


        installLeakCanary();

        installGoogleAnalytics();
        installFirebaseAnalytics();
        installCrashlytics();


        turnOnStrictMode();

        // Uses getAppContext, so it must stay after the assignment above.
        EnvistaDataManager.getInstance().setContext(ApplicationMy.getAppContext());

        // Only 103 and 102 initialise EnviApi; any other value skips init entirely. Both cases
        // pass the same host, source, flavour and four integer resources, and differ only in
        // whether AuthHeader also gets a password.
        switch (AppConfig.Companion.autoHeaderType()) {
            case 103://user only
                EnviApi.init(getString(R.string.HostName),
                        new AuthHeader(getString(R.string.DB_User)),
                        getString(R.string.DB_Source), BuildConfig.FLAVOR,
                        getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                        getResources().getInteger(R.integer.defaultDataTimeBase),
                        getResources().getInteger(R.integer.oldStationRangeMinutes),
                        getResources().getInteger(R.integer.unitConvertionIds)
                );
                break;

            case 102://user and password
                EnviApi.init(getString(R.string.HostName),
                        new AuthHeader(getString(R.string.DB_User), getString(R.string.DB_Pass)),
                        getString(R.string.DB_Source), BuildConfig.FLAVOR,
                        getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                        getResources().getInteger(R.integer.defaultDataTimeBase),
                        getResources().getInteger(R.integer.oldStationRangeMinutes),
                        getResources().getInteger(R.integer.unitConvertionIds)
                );
                break;
        }

        PollutantsInfoManager.Companion.getInstance();

        // The DB_Source value is attached as custom data, which the report content declared above
        // includes.
        ACRA.init(this);
        ACRA.getErrorReporter().putCustomData("DB_Source", getResources().getString(R.string.DB_Source));

        FragmentSettings.buildLanguagesOptionsList();

        //Saving default datatime format.
        SharedPreferences prefs = context.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        // Rewritten on every launch, so the format resets to the resource default and the
        // time-ending flag mirrors AppConfig each start. apply updates the in-memory preferences
        // at once, so setDefaultAppTimeZone sees the flag even before the disk write finishes.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("DateTimeFormat", getString(R.string.DateTimeFormatDefault));
        edit.putBoolean("DataTimeRepresentation_isTimeEnding", AppConfig.Companion.isTimeEndingDataTimePresentation());
        edit.apply();

        //Analizing the state of the application.
        AppStartProfiles.AppStart profile = new AppStartProfiles().checkAppStart();
        // A FIRST_TIME_VERSION start schedules the advisory alarm and logs the user out;
        // FIRST_TIME only schedules it; any other profile does neither.
        switch (profile) {
            case FIRST_TIME_VERSION://Reset data
                ReceiverAdvisoryNotification.scheduleAdvisoryNotification(getApplicationContext());
                LoginUtils.INSTANCE.logout(getAppContext());
                break;
            case FIRST_TIME:
                ReceiverAdvisoryNotification.scheduleAdvisoryNotification(getApplicationContext());
                break;
        }

        daltara.max.appollution.utils.LogUtil.d("getPackageName:" + getPackageName() + "    APPLICATION_ID:" + BuildConfig.APPLICATION_ID);
        daltara.max.appollution.utils.LogUtil.d("firebase token: " + FirebaseInstanceId.getInstance().getToken());

        // On every start three topic subscriptions are dropped, then each topic string produced
        // for News and RealTimeNotifications is subscribed.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(ConstAppollution.NotificationTopicFCM.TestMax.toString());
        FirebaseMessaging.getInstance().unsubscribeFromTopic("max_test_topic");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(ConstAppollution.NotificationTopicFCM.MaxT.toString());
        for (String topic : ConstAppollution.NotificationTopicFCM.getTopicsStringList(ConstAppollution.NotificationTopicFCM.News, ConstAppollution.NotificationTopicFCM.RealTimeNotifications))
            FirebaseMessaging.getInstance().subscribeToTopic(topic);

    }


    // Looks only at the single top task: true when its top activity belongs to another package,
    // false when it is this app's or the list is empty.
    private static boolean isApplicationInBackground() {
        ActivityManager am = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (!taskList.isEmpty()) {
            ActivityManager.RunningTaskInfo topTaskInfo = taskList.get(0);
            String currentPackageName = topTaskInfo.topActivity.getPackageName();
            return !currentPackageName.equals(getAppContext().getPackageName());
        }
        return false;
    }

    protected void installLeakCanary() {
    }

    private void turnOnStrictMode() {
    }

    protected void installGoogleAnalytics() {

        googleAnalytics = GoogleAnalytics.getInstance(this);
    }

    // Synchronized so concurrent first calls create only one tracker from the XML configuration.
    synchronized public Tracker getDefaultTracker() {
        if (sTracker == null) {

            sTracker = googleAnalytics.newTracker(R.xml.analytics_global_tracker);
        }
        return sTracker;


    }

    protected void installFirebaseAnalytics() {
        // Logs the AppStart event right after initialising the manager, once per process start.
        FirebaseAnalyticsManager.INSTANCE.initialize(context.getApplicationContext());
        FirebaseAnalyticsManager.INSTANCE.logEvent(AnalyticsType.Event.AppStart);
    }

    protected void installCrashlytics() {
        // Sets a Crashlytics key so crashes during startup report ApplicationStart as the last UI
        // action.
        Crashlytics.setString("last_UI_action", "ApplicationStart");

    }

    public void setDefaultAppTimeZone() {
        /***
         * 1. Requesting the time from the time server; when it arrives, its offset is
         *    stored in the APP prefs and set as default time zone (shifted by one hour
         *    when the data time is not time ending).
         * 2. Setting the default time zone from the APP prefs right away.
         */

        TimeServer.DOWNLOAD.INSTANCE.getTimeServer(new TimeServer.TimeServerReceivedListener() {
            @Override
            public void onTimeServerReceivedListener(String time_string) {
                // A null reply changes nothing, leaving the zone applied from preferences below in
                // place.
                if (time_string != null) {
                    String zone_ZString = DateUtils.getOffset_ZString(time_string);
                    SharedPreferences prefs = ApplicationMy.getAppContext().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    // A missing flag counts as time ending, matching the read further down.
                    Boolean IsTmeEnding = prefs.getBoolean("DataTimeRepresentation_isTimeEnding", true);
                    // When the data time is not time ending, the zone is shifted back one hour.
                    // Example: "GMT+02:00" splits into "+02" and "00", giving hour 1 and the zone
                    // "GMT+01:00".
                    if (IsTmeEnding) {
                        // In the time-ending case the server offset is applied unchanged.
                        TimeZone.setDefault(TimeZone.getTimeZone(zone_ZString));//Setting default time zone
                        daltara.max.appollution.utils.LogUtil.e("Default From server TimeZone:" + zone_ZString);
                        edit.putString("DefaultTimeZone", zone_ZString);//Saving time zone to APO prefs
                        edit.apply();
                    } else {
                        // The raw server zone is stored first and overwritten below by the shifted
                        // one; if parsing fails, the raw value stays stored and a RuntimeException
                        // is thrown.
                        edit.putString("DefaultTimeZone", zone_ZString);//Saving time zone to APO prefs
                        edit.apply();
                        // Both GMT and UTC prefixes are stripped; a value with no colon leaves
                        // fewer than two parts and fails the check.
                        String[] split = zone_ZString.replace("GMT", "").replace("UTC", "").split(":");
                        if (split.length < 2)
                            throw new RuntimeException("Default TimeZone from Build_config need to be format GMT+-XX:XX  and was found " + getString(R.string.time_zone_identifier_time_is));
                        try {
                            // Example: "GMT-05:00" gives "-05", which parses to -5, minus one is
                            // -6, and "%+03d" renders "-06", so the zone becomes "GMT-06:00".
                            Integer hour = Integer.valueOf(Integer.parseInt(split[0])) - 1;
                            String zone_ZString_text = String.format(Locale.US, "GMT%+03d:%s", hour, split[1]);
                            TimeZone.setDefault(TimeZone.getTimeZone(zone_ZString_text));

                            daltara.max.appollution.utils.LogUtil.e("Default From server TimeZone:" + zone_ZString_text);
                            edit.putString("DefaultTimeZone", zone_ZString_text);//Saving time zone to APO prefs
                            edit.apply();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            throw new RuntimeException("Default TimeZone from Build_config need to be format GMT+-XX:XX  and was found " + getString(R.string.time_zone_identifier_time_is));
                        }
                    }
                }
            }
        });

        //Getting time zone default from APP preferences.
        SharedPreferences prefs = getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);

        // Runs right after the server request is issued, so until a reply arrives the default zone
        // comes from this block.
        Boolean IsTmeEnding = prefs.getBoolean("DataTimeRepresentation_isTimeEnding", true);

        if (IsTmeEnding) {
            // Falls back to the resource zone when no server zone has been saved yet.
            String deffault_time_zone = prefs.getString("DefaultTimeZone", getString(R.string.time_zone_identifier_time_is));
            TimeZone.setDefault(TimeZone.getTimeZone(deffault_time_zone));
            daltara.max.appollution.utils.LogUtil.e("Default TimeZone:" + deffault_time_zone);
        } else {

            // Here any stored zone is ignored; the resource zone is shifted back one hour with the
            // same parsing and formatting as a server reply.
            String[] split = getString(R.string.time_zone_identifier_time_is).replace("GMT", "").replace("UTC", "").split(":");
            if (split.length < 2)
                throw new RuntimeException("Default TimeZone from Build_config need to be format GMT+-XX:XX  and was found " + getString(R.string.time_zone_identifier_time_is));
            try {
                Integer hour = Integer.valueOf(Integer.parseInt(split[0])) - 1;
                String zone_ZString_text = String.format(Locale.US, "GMT%+03d:%s", hour, split[1]);
                TimeZone.setDefault(TimeZone.getTimeZone(zone_ZString_text));
                daltara.max.appollution.utils.LogUtil.e("Default TimeZone:" + zone_ZString_text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw new RuntimeException("Default TimeZone from Build_config need to be format GMT+-XX:XX  and was found " + getString(R.string.time_zone_identifier_time_is));
            }
        }
    }

    ////////////////////////// Centralized object
    public static Context getContext() {
        return context;

    }

    public static Context getAppContext() {
        return mAppContext;
    }

    // Replaces the context returned by getAppContext for all later callers, including
    // isApplicationInBackground and the time-server listener.
    public static void setAppContext(Context appContext) {
        mAppContext = appContext;
    }

    // Null before onCreate has run.
    public static Handler getUIhanlder() {
        return mUIhanlder;
    }


}
