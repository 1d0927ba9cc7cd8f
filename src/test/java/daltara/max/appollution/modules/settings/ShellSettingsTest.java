/*
 * Checks the settings screen opened from the drawer: which options this build shows, that the
 * chosen options are stored in the app's SharedPreferences and applied to the map and to the next
 * start, how "time beginning" shifts the time zone, and that the app's language overrides the
 * device's. start runs the server and the app before each test and stop stops the server after it.
 * openSettings and tap click list rows with freshly built views and then run one second of the
 * main looper, so the stored values can be read right after.
 */
package daltara.max.appollution.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import apiserver.ApiServer;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapGoogleFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.TimeZone;

/** The settings screen from the drawer; its choices are stored and applied, and the app's language is applied. */
@RunWith(RobolectricTestRunner.class)
public class ShellSettingsTest {
    private ApiServer server;
    private MapBaseActivity activity;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer("stubs/apiserver/sample-data.json");
        activity = (MapBaseActivity) AppHost.run(LaunchActivity.class, 6000);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens settings from the drawer row (list position 3, as the drawer builds it). */
    private View openSettings() {
        activity.mNavigationDrawerFragment.openDrawer();
        ListView drawer = activity.mNavigationDrawerFragment.getLvDrawerMenu();
        // Row 3 is clicked by position, so a change in the drawer's order would open another
        // screen.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, drawer.getItemIdAtPosition(3));
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(FragmentSettings.TAG).getView();
    }

    private static void tap(View settings, int listId, int position) {
        ListView list = settings.findViewById(listId);
        // Clicks the row with a freshly built view, its position and its id, as a tap on a
        // laid-out row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    private static void idle() {
        // One second of main looper time lets the work posted by a click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private SharedPreferences prefs() {
        // The preferences file the settings are stored in; the keys read below are the app's own.
        return activity.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
    }

    @Test
    public void settingsShowsThisBuildsOptionsAndTheMapTypeIsApplied() {
        View settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.linearLayoutWindDirection).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.linearLayoutLocStart).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.linearLayoutLang).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.llDateTimeFormat).getVisibility());

        tap(settings, R.id.listViewMapType, 2); // hybrid
        tap(settings, R.id.listViewIndexAs, 0); // smile
        tap(settings, R.id.listViewWindDirection, 0);
        tap(settings, R.id.listViewLocStart, 0);

        MapGoogleFragment map = (MapGoogleFragment) activity.getSupportFragmentManager().findFragmentByTag("FragmentMap");
        // 4 is the hybrid map type of the Google Maps API, as the comment on the tap says.
        assertEquals(4, map.mMap.getMapType());
        assertEquals(4, prefs().getInt("TILE_PROVIDER", 0));
        // The first row, smile, is stored as 1, not as its position 0.
        assertEquals(1, prefs().getInt("IndexAs", 0));
        assertEquals(activity.getString(R.string.coming_from), prefs().getString("Coming From", ""));
        assertEquals(50, prefs().getInt("LocStart", 0));
    }

    @Test
    public void startScreenMyStationsOpensOnTheNextStart() throws Exception {
        tap(openSettings(), R.id.listViewScreenStart, 1);
        // The second row is stored as 2.
        assertEquals(2, prefs().getInt("ScreenStart", 0));

        // A second run of the launch activity reads the stored choice; exactly one grid of
        // stations opens, with the map fragment kept.
        MapBaseActivity next = (MapBaseActivity) AppHost.run(LaunchActivity.class, 6000);
        assertEquals(1, Collections.frequency(AppHost.fragments(next), "FragmentGridStations"));
        assertTrue(AppHost.fragments(next).contains("MapGoogleFragment"));
    }

    /** "Time beginning": the configured zone, and then the server's, less one hour, with its sign. */
    @Test
    public void timeBeginningShiftsTheServersZoneBackAnHour() throws Exception {
        // commit writes synchronously, so setDefaultAppTimeZone below reads the time-beginning
        // choice with no stored zone.
        prefs().edit().putBoolean("DataTimeRepresentation_isTimeEnding", false).remove("DefaultTimeZone").commit();
        // The device zone starts at GMT so any change made by the app shows in the offset.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        ((ApplicationMy) activity.getApplication()).setDefaultAppTimeZone();
        // Time beginning takes an hour off the configured +02:00: 2 − 1 = 1 hour, 3,600,000 ms.
        assertEquals(3_600_000, TimeZone.getDefault().getRawOffset());   // GMT+02:00 of config.xml
        // Polls up to 50 times, 100 ms apart, for the zone fetched from the server to be stored.
        for (int i = 0; i < 50 && !prefs().contains("DefaultTimeZone"); i++) AppHost.idle(100);
        assertEquals("GMT+01:00", prefs().getString("DefaultTimeZone", ""));   // the server's +02:00
        assertEquals(3_600_000, TimeZone.getDefault().getRawOffset());
    }

    @Test
    @Config(qualifiers = "iw")
    public void theAppsLanguageIsAppliedOverTheDevicesLanguage() {
        // The device's language comes from the "iw" qualifier; the stored "en" must win in the
        // activity's and the application's resources and keep the layout left to right.
        assertEquals("en", prefs().getString("Lang", ""));
        assertEquals("en", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("en", activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_LTR, activity.getWindow().getDecorView().getLayoutDirection());
    }
}
