package daltara.max.appollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import apiserver.ApiServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;
import daltara.max.appollution.services.ServiceUpDateDbForWidget;
import daltara.max.appollution.services.ServiceUpDateDbForWidgetHalfScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** The home-screen widgets, updated by their services from the nearest station's latest index. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShellWidgetTest.ProviderWideUpdates.class)
public class ShellWidgetTest {

    /** The host's part that Robolectric lacks: an update by provider reaches each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ProviderWideUpdates extends ShadowAppWidgetManager {
        /**
         * Resolves the provider to its bound widget ids and hands the views to the id-array
         * overload, so a widget bound with bindAppWidgetId receives them; a provider with no bound
         * ids updates nothing.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private ApiServer server;
    private final Application app = ApplicationProvider.getApplicationContext();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);

    @Before
    public void start() throws Exception {
        server = AppHost.startServer("stubs/apiserver/sample-data.json");
        // Only the permission is set here; each test sets its own position with placeUserAt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Sets the last known GPS fix; a later call replaces it, which the last test uses to move the
     * user between updates.
     */
    private void placeUserAt(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Runs the service the app started, as Android would, until it has updated the widget and stopped. */
    private View runUpdate(Class<? extends Service> service, int widgetId, int shownId) throws InterruptedException {
        // Each call takes one started-service intent off the queue, so a second update needs a
        // second start, from the refresh button or another onReceive.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, delivering the intent as the system
        // would after the start.
        Service running = Robolectric.buildService(service, started).create().startCommand(0, 1).get();
        // The service must have entered the foreground with a notification that has a small icon.
        assertNotNull(shadowOf(running).getLastForegroundNotification().getSmallIcon());   // a device refuses one without
        // Up to 100 rounds of idling and 50 ms sleeps, about 5 seconds; if the update has not
        // finished by then, an AssertionError fails the test.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View view = shadowOf(widgets).getViewFor(widgetId);
            // On a second update the text is still there from the first, so the new service
            // stopping itself is what marks the update done.
            if (shadowOf(running).isStoppedBySelf() && !text(view, shownId).isEmpty()) return view;
            Thread.sleep(50);
        }
        throw new AssertionError("the widget was not updated");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The station's latest index entry as the server gives it. */
    private JsonObject latestIndex(int stationId) throws Exception {
        // The expected values are fetched from the same server the app reads, so they follow
        // whatever data it was started with.
        URL url = new URL(server.getBaseUrl() + "v1/envista/stations/" + stationId + "/index/latest");
        try (InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8")) {
            // The entry is the first element of the response's "data" array.
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        }
    }

    /** The time of the entry as the user's clock shows it. */
    private static String hourOf(JsonObject index) throws Exception {
        // The Z in the pattern parses an RFC 822 offset such as +0200; formatting in the default
        // time zone gives the user's hour, for example 10:00+0200 shows as 08:00 on a UTC clock.
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        return new SimpleDateFormat("HH:mm", Locale.US).format(server.parse(index.get("datetime").getAsString()));
    }

    private void assertShowsIndex(View view, int stationId, String name) throws Exception {
        JsonObject index = latestIndex(stationId);
        assertEquals(name, text(view, R.id.tvWidgetSimpleZamerka));
        // The index is rounded to a whole number with Math.round, so 41.6 and 41.5 both show "42".
        assertEquals(String.valueOf(Math.round(index.get("index").getAsFloat())), text(view, R.id.tvWidgetIndex));
        // The description carries the prefix "Air quality ", and the text colour is the entry's
        // colour string parsed by Color.parseColor.
        assertEquals("Air quality " + index.get("description").getAsString(), text(view, R.id.tvWidgetIndexText));
        assertEquals(android.graphics.Color.parseColor(index.get("color").getAsString()),
                ((TextView) view.findViewById(R.id.tvWidgetIndexText)).getCurrentTextColor());
    }

    @Test
    public void smallWidgetShowsTheNearestStationRefreshesAndOpensTheApp() throws Exception {
        // The update must show station 201 under the name "North Park".
        placeUserAt(62.93, 27.69);   // at North Park
        ComponentName provider = new ComponentName(app, SimpleAppWidgetProvider.class);
        // Binding id 7 to the provider gives the provider-wide update a widget to reach.
        shadowOf(widgets).bindAppWidgetId(7, provider);
        // The provider receives the update broadcast directly; it must start
        // ServiceUpDateDbForWidget, which runUpdate checks.
        new SimpleAppWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));

        View view = runUpdate(ServiceUpDateDbForWidget.class, 7, R.id.tvWidgetIndexText);
        assertShowsIndex(view, 201, "North Park");
        assertEquals(hourOf(latestIndex(201)), text(view, R.id.tvWidgetDateUpdated));
        // The gauge must be created from the good-face drawable for this station's index.
        assertEquals(R.drawable.ic_good_aqi_face,
                shadowOf(((ImageView) view.findViewById(R.id.imgWidgetGauge)).getDrawable()).getCreatedFromResId());

        // The refresh button must start the update service again; peek leaves the intent queued so
        // that runUpdate can take it.
        view.findViewById(R.id.btWidgetRefresh).performClick();
        assertEquals(ServiceUpDateDbForWidget.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        view = runUpdate(ServiceUpDateDbForWidget.class, 7, R.id.tvWidgetIndexText);
        assertEquals("North Park", text(view, R.id.tvWidgetSimpleZamerka));

        // Clicking the gauge image opens the app at the splash screen.
        view.findViewById(R.id.imgWidgetGauge).performClick();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void halfScreenWidgetIsConfiguredAndShowsIndexTimeAndTemperature() throws Exception {
        // The half-screen update must show station 302, "Lakeside Pier".
        placeUserAt(62.87, 27.73);   // at Lakeside Pier
        shadowOf(widgets).bindAppWidgetId(8, new ComponentName(app, HalfScreenAppWidgetProvider.class));
        // The configure activity receives widget id 8 in its extra; clicking add must set
        // RESULT_OK, finish, and start the half-screen service.
        Activity configure = Robolectric.buildActivity(HalfScreenAppWidgetProviderConfigureActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8)).setup().get();
        configure.findViewById(R.id.add_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertTrue(configure.isFinishing());

        View view = runUpdate(ServiceUpDateDbForWidgetHalfScreen.class, 8, R.id.tvWidgetTemp);
        assertShowsIndex(view, 302, "Lakeside Pier");
        // The update time is the first line of the text, followed by a newline and more text.
        assertTrue(text(view, R.id.tvWidgetDateUpdated).startsWith(hourOf(latestIndex(302)) + "\n"));
        // The temperature must read like "-3.5 °C" or "21°C": an optional minus, digits and dots,
        // an optional space, then °C; on failure the actual text is the assertion message.
        assertTrue(text(view, R.id.tvWidgetTemp), text(view, R.id.tvWidgetTemp).matches("-?[0-9.]+ ?°C"));

        view.findViewById(R.id.tvWidgetHalfScreenRefresh).performClick();
        // Here getNextStartedService removes the refresh intent, since no further update is run.
        assertEquals(ServiceUpDateDbForWidgetHalfScreen.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        view.findViewById(R.id.imgWidgetGaugeHalfScreen).performClick();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStationWithoutAValidIndexGivesWayToTheNextNearestOnEachUpdate() throws Exception {
        // North Park measures nothing valid
        server.stop();
        // Every monitor of the first station in the second region gets its values replaced with
        // [-9999]; the test expects the app to pass over that station.
        JsonObject data = AppHost.sampleData();
        for (JsonElement monitor : data.getAsJsonArray("regions").get(1).getAsJsonObject().getAsJsonArray("stations")
                .get(0).getAsJsonObject().getAsJsonArray("monitors")) {
            monitor.getAsJsonObject().add("values", new JsonParser().parse("[-9999]"));
        }
        // The new server goes into the field so that @After stops it.
        server = AppHost.startServer(data);

        ComponentName provider = new ComponentName(app, SimpleAppWidgetProvider.class);
        shadowOf(widgets).bindAppWidgetId(9, provider);
        // The same update intent is sent twice; each onReceive starts one service run while widget
        // 9 stays bound.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{9});
        placeUserAt(62.93, 27.69);   // at North Park; Industrial Zone is the next nearest
        new SimpleAppWidgetProvider().onReceive(app, update);
        // The first run passes over North Park and shows the next nearest station, Industrial
        // Zone.
        assertEquals("Industrial Zone", text(runUpdate(ServiceUpDateDbForWidget.class, 9, R.id.tvWidgetIndexText), R.id.tvWidgetSimpleZamerka));

        placeUserAt(62.88, 27.76);   // at East Hill, which has its index
        // After the move the nearest station has a valid index, so the station is chosen anew on
        // each update rather than kept from the last one.
        new SimpleAppWidgetProvider().onReceive(app, update);
        assertEquals("East Hill", text(runUpdate(ServiceUpDateDbForWidget.class, 9, R.id.tvWidgetIndexText), R.id.tvWidgetSimpleZamerka));
    }
}
