/*
 * Checks the three pages of the weather forecast in two ways: once reached through drawer code 15
 * from the running app, and twice by building ForecastActivity directly against the local API
 * server. assertPages reads every shown TextView under the window's decor view. It turns the
 * ViewPager2 to page 1 and then page 2, and each time it polls the looper until an expected text
 * appears. One test edits the sample data first, removing one alert colour and setting another to
 * a value the test treats as invalid, and it still expects both alert texts to show.
 */
package daltara.max.appollution.modules.forecast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import apiserver.ApiServer;

import com.google.gson.JsonObject;

import daltara.max.appollution.R;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The weather forecast with its three pages, from the drawer code 15 and as ForecastActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShellForecastTest {

    @Test
    public void drawerForecastShowsTheThreePagesOfThePublishedForecast() throws Exception {
        ApiServer server = AppHost.startServer("stubs/apiserver/sample-data.json");
        try {
            MapBaseActivity activity = (MapBaseActivity) AppHost.run(LaunchActivity.class, 6000);
            activity.SelectItem(15);
            assertPages(activity);
            assertTrue(AppHost.fragments(activity).contains("ForecastFragment"));
            // the pages are the forecast's own: they leave with it
            activity.getSupportFragmentManager().popBackStackImmediate();
            // No fragment whose name contains Forecast may remain, nested children included,
            // because fragments() also walks the child managers.
            assertFalse(AppHost.fragments(activity).toString().contains("Forecast"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void forecastActivityShowsTheSamePages() throws Exception {
        ApiServer server = AppHost.startServer("stubs/apiserver/sample-data.json");
        try {
            // Built directly, without the launcher chain, so only this activity's own loading is
            // exercised.
            assertPages(Robolectric.buildActivity(ForecastActivity.class).setup().get());
        } finally {
            server.stop();
        }
    }

    @Test
    public void alertsWithoutAValidColourStillShow() throws Exception {
        JsonObject data = AppHost.sampleData();
        data.getAsJsonObject("forecastPublish").remove("GeneralAlertsTitleColor");
        data.getAsJsonObject("forecastPublish").addProperty("FireRegistrationTitleColor", "dark red");
        ApiServer server = AppHost.startServer(data);
        try {
            View root = Robolectric.buildActivity(ForecastActivity.class).setup().get().getWindow().getDecorView();
            assertTrue(waitFor(root, "No alerts in effect.") && texts(root).contains("Burning allowed with notice."));
        } finally {
            server.stop();
        }
    }

    private static void assertPages(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // day 1 and its description; the general alert and the fire note with the server's texts
        assertTrue(waitFor(root, "Cloudy, light rain"));
        assertTrue(texts(root).contains("No alerts in effect.") && texts(root).contains("Burning allowed with notice."));
        ViewPager2 pager = root.findViewById(R.id.view_pager2);
        // Passing false for smoothScroll switches the page at once, so waitFor only has to wait
        // for the page's data and binding.
        pager.setCurrentItem(1, false);
        assertTrue(waitFor(root, "Inland") && texts(root).contains("0.8"));
        pager.setCurrentItem(2, false);
        assertTrue(waitFor(root, "North Park"));
    }

    private static boolean waitFor(View root, String text) throws InterruptedException {
        // Polls at most 100 times, with 100 ms of looper time plus 20 ms of sleep each, then
        // returns whether the text appeared rather than failing by itself.
        for (int i = 0; i < 100 && !texts(root).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return texts(root).contains(text);
    }

    private static String texts(View view) {
        // A view that is not shown, whether hidden itself or through an ancestor, adds no text, so
        // hidden parts of the layout cannot satisfy a check.
        if (!view.isShown()) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }
}
