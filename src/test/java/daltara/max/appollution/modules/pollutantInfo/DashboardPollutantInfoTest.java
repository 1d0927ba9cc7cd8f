/*
 * Starts the server and the app, taps the info icon on the map and checks that the pollutant info
 * popup for the index shows the expected title and texts with no picture, then closes it. The
 * popup is looked up in the map fragment's child fragment manager, and the server is stopped in a
 * finally block.
 */
package daltara.max.appollution.modules.pollutantInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;

import daltara.max.appollution.R;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The info icon on the map opens the pollutant info popup for the pollutant drawn (the index). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardPollutantInfoTest {

    @Test
    public void infoIconOpensThePopupWithThePollutantsTexts() throws Exception {
        ApiServer server = AppHost.startServer("stubs/apiserver/sample-data.json");
        try {
            // Waits longer than the other tests' 6000 before the map is used.
            MapBaseActivity activity = (MapBaseActivity) AppHost.run(LaunchActivity.class, 8000);
            MapBaseFragment map = (MapBaseFragment) activity.getSupportFragmentManager().findFragmentByTag("FragmentMap");

            map.getView().findViewById(R.id.ivPollutantInfo).performClick();
            // Half a second of main looper time lets the popup's dialog come up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

            // The popup belongs to the map fragment's child fragment manager, not the activity's.
            PollutantInfoFragment popup = (PollutantInfoFragment) map.getChildFragmentManager().findFragmentByTag(PollutantInfoFragment.getTAG());
            assertNotNull(popup);
            Dialog dialog = popup.getDialog();
            assertEquals("Air Quality Index", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
            // Compared with the string resources, so the check follows the resources rather than
            // fixed English text.
            assertEquals(activity.getString(R.string.whatIs_321), ((TextView) dialog.findViewById(R.id.tvDWhatIs_ask)).getText().toString());
            assertEquals(activity.getString(R.string.where_321), ((TextView) dialog.findViewById(R.id.tvDWhere_ask)).getText().toString());
            assertEquals(activity.getString(R.string.damage_321), ((TextView) dialog.findViewById(R.id.tvDDamage_ask)).getText().toString());
            // AppConfig.showIndexImage() is false: no picture for the index
            assertEquals(View.GONE, dialog.findViewById(R.id.imgPollutant).getVisibility());

            dialog.findViewById(R.id.imgBtnClose).performClick();
            // Runs the dismissal posted by the close button before isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        } finally {
            server.stop();
        }
    }
}
