/*
 * Checks the advisory path from the boot broadcast to a posted notification: the receiver
 * schedules a repeating alarm whose PendingIntent starts ServiceAdvisoryNotification, and the
 * service, run in the foreground on Robolectric's main looper, posts the advisories that apply to
 * the user's region. The @Before method grants fine location and sets the last known GPS fix, so
 * each test starts with the user at the same station. Each test starts a server on edited sample
 * data and stops it in a finally block.
 */
package daltara.max.appollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import apiserver.ApiServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;
import daltara.max.appollution.services.ServiceAdvisoryNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The advisory alarm and the notification of the advisories for the user's region. */
@RunWith(RobolectricTestRunner.class)
public class ShellAdvisoryNotificationTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void userAtNorthPark() {   // a station of the region "North"
        // The permission is granted first so that the app may read the last known GPS location set
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(62.93);
        here.setLongitude(27.69);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The server with the shipped data, its advisories (street dust now, maintenance ended a day ago) for the given regions. */
    private static ApiServer serverWithStreetDustFor(String regions) throws Exception {
        // sampleData yields the shipped data as a JsonObject the test can edit before the server
        // starts.
        JsonObject data = AppHost.sampleData();
        // With a non-null argument every advisory gets the same Country value, for example "East,
        // North"; null leaves each advisory's shipped value.
        if (regions != null) for (JsonElement advisory : data.getAsJsonArray("advisories")) advisory.getAsJsonObject().addProperty("Country", regions);
        return AppHost.startServer(data);
    }

    /** Runs the started service as Android would, in the foreground, until it stops itself; what else it posted. */
    private List<Notification> runStartedService() throws InterruptedException {
        // Takes the next queued service intent; asserting its class makes sure the advisory
        // service, and not another one, was started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceAdvisoryNotification.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, delivering the intent the way the
        // system would after startService.
        ServiceAdvisoryNotification service = Robolectric.buildService(ServiceAdvisoryNotification.class, started).create().startCommand(0, 1).get();
        // The foreground notification is kept so it can be removed from the list later, leaving
        // only the advisories.
        Notification foreground = shadowOf(service).getLastForegroundNotification();   // as startForegroundService requires
        assertNotNull(foreground.getSmallIcon());
        // Up to 60 rounds of main-looper idling and 50 ms sleeps, about 3 seconds, give the
        // service time to call stopSelf; the notifications are read afterwards even if it has not
        // stopped.
        for (int i = 0; i < 60 && !shadowOf(service).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The shadow's list is copied so that removing the foreground notification does not touch
        // it.
        List<Notification> posted = new ArrayList<>(shadowOf(notifications).getAllNotifications());
        posted.remove(foreground);
        return posted;
    }

    @Test
    public void bootSchedulesTheAlarmAndTheServicePostsTheAdvisoryForTheUsersRegion() throws Exception {
        // "East, North" includes "North", the region of the location set in @Before.
        ApiServer server = serverWithStreetDustFor("East, North");
        try {
            // The receiver is called directly with the boot action, as the system delivers it
            // after a restart.
            new ReceiverAdvisoryNotification().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

            ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
            assertEquals(1, alarms.getScheduledAlarms().size());
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // The calendar uses the default time zone, so the alarm must fall at 08:05 local time.
            assertEquals("08:05", String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
            // 6 * 3600 * 1000 = 21,600,000 ms, a repeat every six hours.
            assertEquals(6 * 3600 * 1000L, alarm.getIntervalMs());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());   // the next 08:05, not one past
            // The alarm's PendingIntent must start the advisory service, which runStartedService
            // then takes as the next started service.
            assertEquals(ServiceAdvisoryNotification.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

            List<Notification> posted = runStartedService();
            assertEquals(1, posted.size());   // the maintenance note has ended
            Notification notification = posted.get(0);
            // The title is compared as a whole string, so any change of wording or case fails the
            // test.
            assertEquals("AN AIR QUALITY ADVISORY of Fair PM10", notification.extras.getString(Notification.EXTRA_TITLE));
            // The channel id comes from resources, and that channel must already exist with the
            // name "Alerts"; otherwise getNotificationChannel returns null and the next line
            // throws.
            assertEquals(app.getString(R.string.default_notification_channel_id), notification.getChannelId());
            assertEquals("Alerts", notifications.getNotificationChannel(notification.getChannelId()).getName());
            // Tapping the notification must open the splash screen.
            assertEquals(SplashScreenActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void advisoriesForOtherPlacesPostNothing() throws Exception {
        ApiServer server = serverWithStreetDustFor(null);   // the shipped data names the city, not a region
        try {
            // No receiver runs in this test, so the service is started here; runStartedService
            // then finds this intent in the queue.
            app.startService(new Intent(app, ServiceAdvisoryNotification.class));
            // An empty list means the service stopped without posting anything besides its
            // foreground notification.
            assertTrue(runStartedService().isEmpty());
        } finally {
            server.stop();
        }
    }
}
