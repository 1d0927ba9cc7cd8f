package daltara.max.appollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.test.core.app.ApplicationProvider;

import apiserver.ApiServer;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.map.MapGoogleFragment;

import org.acra.ACRA;
import org.acra.config.ConfigUtils;
import org.acra.config.CoreConfiguration;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.DialogConfiguration;
import org.acra.config.MailSenderConfiguration;
import org.acra.dialog.CrashReportDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TimeZone;

/** From the launcher through the splash screen to the map with the server's regions. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLeadsToTheMapWithTheServersStations() throws Exception {
        // The server has to be up before the launcher runs, because the start reads the endpoint,
        // time and regions from it; stop() in the finally block frees it even when an assertion
        // fails.
        ApiServer server = AppHost.startServer("stubs/apiserver/sample-data.json");
        try {
            // AppHost.run returns the activity showing at the end of the run; StartApp passes the
            // same second argument from the app.millis property.
            Activity activity = AppHost.run(LaunchActivity.class, 8000);

            assertEquals(MapGoogleActivity.class, activity.getClass());
            assertTrue(AppHost.fragments(activity).contains("MapGoogleFragment"));
            // The API client must point at this server's base URL, so the regions counted below
            // come from the sample data.
            assertEquals(server.getBaseUrl(), EnviApi.getApiEndpoint());
            // the server's time zone, from /v1/time
            assertEquals(2 * 3600 * 1000, TimeZone.getDefault().getRawOffset());
            // The count is read from the EnvistaDataManager singleton, which the start fills from
            // the server.
            assertEquals(3, EnvistaDataManager.getInstance().getRegions().getRegions().size());
            MapGoogleFragment map = (MapGoogleFragment) ((MapGoogleActivity) activity)
                    .getSupportFragmentManager().findFragmentByTag("FragmentMap");
            // A non-empty regionListGlobal shows that the map fragment, found by its tag
            // "FragmentMap", received the regions as well as the data manager.
            assertFalse(map.regionListGlobal.isEmpty());
            // the advisory alarm of the first start
            AlarmManager alarms = (AlarmManager) ApplicationProvider.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // Exactly one alarm is expected: none, or a second scheduling, fails here.
            assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        } finally {
            server.stop();
        }
    }

    /** ACRA as ApplicationMy configures it: a crash asks in ACRA's dialog, and the report that is sent goes by e-mail. */
    @Test
    public void aCrashReportIsOfferedInTheDialogAndSentByMail() throws Exception {
        // The configuration is built from the application context here rather than taken from the
        // running reporter.
        Application app = ApplicationProvider.getApplicationContext();
        CoreConfiguration config = new CoreConfigurationBuilder(app).build();
        // The dialog plugin must be enabled, and the mail sender's recipient must equal the
        // address the sent intent is checked against below.
        assertTrue(ConfigUtils.getPluginConfiguration(config, DialogConfiguration.class).enabled());
        assertEquals("support@mail.example", ConfigUtils.getPluginConfiguration(config, MailSenderConfiguration.class).mailTo());

        // a mail app on the device
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // An activity with an ACTION_SENDTO filter for the mailto scheme is registered so that a
        // mailto intent resolves on the shadowed package manager.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);

        // ACRA waits for its toast, which the main looper shows: crash on another thread and run the looper meanwhile
        Thread crash = new Thread(() -> ACRA.getErrorReporter().handleException(new IllegalStateException("test crash")));
        crash.start();
        // The crash thread is polled up to 500 times, idling the main looper 20 each round, so the
        // toast can be shown while handleException waits; afterwards the checks run whether or not
        // the thread has ended.
        for (int i = 0; i < 500 && crash.isAlive(); i++) AppHost.idle(20);
        // ACRA's first started activity must be its CrashReportDialog; a null intent here means no
        // dialog was requested.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashReportDialog.class.getName(), ask.getComponent().getClassName());
        // The dialog is built from ACRA's own intent; clicking its positive button accepts sending
        // the report.
        Robolectric.buildActivity(CrashReportDialog.class, ask).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent mail = null;
        // The mail intent starts some time after the click, so up to 100 rounds of 50 idle each
        // poll for it; if none arrives, mail stays null and the next line throws.
        for (int i = 0; i < 100 && mail == null; i++) {
            AppHost.idle(50);
            mail = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto URI the scheme-specific part is the address after "mailto:"; the text extra
        // must carry the exception message.
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("test crash"));
    }
}
