/*
 * Starts the local API server on the sample data and lets AppHost.run follow the launcher into
 * MapBaseActivity. It then selects drawer code 9 and checks that the messages list holds the two
 * messages the test expects. The list's adapter is polled for before its items are counted. The
 * RecyclerView is then laid out by hand so that its rows exist as child views, and all their texts
 * are gathered by a recursive walk. The server is stopped in finally, so it stops whether or not
 * an assertion fails.
 */
package daltara.max.appollution.modules.alerts_forecasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import daltara.max.appollution.R;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages list from the drawer code 9 shows the server's active messages. */
@RunWith(RobolectricTestRunner.class)
public class ShellMessagesTest {

    @Test
    public void drawerMessagesListsTheActiveMessages() throws Exception {
        ApiServer server = AppHost.startServer("stubs/apiserver/sample-data.json");
        try {
            // AppHost.run gets 6000 ms of wall-clock time to follow the activities that
            // LaunchActivity starts; the cast fails if the last one reached is not
            // MapBaseActivity.
            MapBaseActivity activity = (MapBaseActivity) AppHost.run(LaunchActivity.class, 6000);
            activity.SelectItem(9);
            // Runs the main looper's tasks that are due now, so the transaction from SelectItem
            // has added MessagesFragment before it is looked up by tag.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag(MessagesFragment.Companion.getTAG())
                    .requireView().findViewById(R.id.rvMessages);
            // Waits at most 100 rounds of 100 ms of looper time and 20 ms of sleep for the adapter
            // to be set; if it never is, the next line throws.
            for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // the withdrawn message is not listed
            assertEquals(2, list.getAdapter().getItemCount());
            // An explicit measure and layout at exactly 480 by 800 pixels makes the RecyclerView
            // bind and attach its visible rows, and texts() only sees attached children.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            String texts = texts(list);
            // The gathered texts are the assertion message, so a failure shows what the list held.
            assertTrue(texts, texts.contains("Weekend outlook") && texts.contains("Calm nights may raise NO2 in the centre."));
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk: a TextView yields its text plus a newline, a ViewGroup yields its
     * children's texts in order, and any other view yields an empty string; hidden views are
     * included.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }
}
