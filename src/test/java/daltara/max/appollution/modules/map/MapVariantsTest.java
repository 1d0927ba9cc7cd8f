/*
 * Robolectric tests that each launch the app against the sample-data server and swap another map
 * fragment into R.id.content_frame under the map's tag. They then check that the variant loads the
 * server's three regions, or that an ArcGIS licence refusal shows a dialog; one test drives
 * ArcgisQueryTaskActivity on its own. show() starts and stops the server for each variant, and
 * message() reads the newest dialog.
 */
package daltara.max.appollution.modules.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;

import daltara.max.appollution.R;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.tests.ArcgisQueryTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The other map variants, each put in the map's place as SelectItem(0) puts the map. */
@RunWith(RobolectricTestRunner.class)
public class MapVariantsTest {

    @Test
    public void meteoMapLoadsTheServersRegions() throws Exception {
        MapBaseFragment map = show(MapGoogleMeteoFragment.newInstance());
        assertEquals(3, map.regionListGlobal.size());
        assertTrue(map.requireView().findViewById(R.id.btDailySummary).isShown());
    }

    @Test
    public void googleTestMapLoadsTheServersRegions() throws Exception {
        assertEquals(3, show(MapGoogleTestFragment.newInstance()).regionListGlobal.size());
    }

    @Test
    public void arcgisMapShowsThatTheLicenceIsRefused() throws Exception {
        MapBaseFragment map = show(MapArcgisFragment.newInstance());
        // The exact dialog text is compared, so any change to the string resource breaks this
        // test.
        assertEquals("Failed to to initialize map, contact with app manager", message());
        // the refusal only warns: the map goes on with the server's regions
        assertEquals(3, map.regionListGlobal.size());
    }

    @Test
    public void newArcgisMapShowsThatTheLicenceIsRefused() throws Exception {
        show(MapArcgisFragmentNew.newInstance());
        assertTrue(message().startsWith("Failed to set license level to Basic."));
    }

    @Test
    public void queryTaskTapSaysTheFeatureTableTakesNoEdits() throws Exception {
        // setup() runs create, start and resume, so the map view is laid out and can take touches.
        ArcgisQueryTaskActivity activity = Robolectric.buildActivity(ArcgisQueryTaskActivity.class).setup().get();
        View mapView = activity.findViewById(R.id.mapView);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // One second on the main looper lets the tap handler run and post its toast.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("Cannot add a feature to this feature table", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls up to 60 times, each advancing the main looper 100 ms and sleeping 20 ms of real time
     * for background loading, and stops as soon as three regions are in. The server is stopped in
     * finally even on failure, so checks made after return can only use data already loaded.
     */
    private static MapBaseFragment show(MapBaseFragment map) throws Exception {
        ApiServer server = AppHost.startServer("stubs/apiserver/sample-data.json");
        try {
            MapBaseActivity activity = (MapBaseActivity) AppHost.run(LaunchActivity.class, 5000);
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, map, "FragmentMap").commit();
            for (int i = 0; i < 60 && map.regionListGlobal.size() < 3; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // Confirms the swapped fragment is among the activity's fragments, by simple class
            // name.
            assertTrue(AppHost.fragments(activity).contains(map.getClass().getSimpleName()));
            return map;
        } finally {
            server.stop();
        }
    }

    /**
     * Fails unless the newest dialog is showing; android.R.id.message is the dialog's standard
     * message text view.
     */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
