package daltara.max.appollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import apiserver.ApiServer;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.appollution.host.AppHost;
import daltara.max.appollution.modules.launch.LaunchActivity;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.map.MapGoogleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** J10: from the launcher through the splash screen to the map with the server's regions. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLeadsToTheMapWithTheServersStations() throws Exception {
        ApiServer server = AppHost.startServer("stubs/apiserver/sample-data.json");
        try {
            Activity activity = AppHost.run(LaunchActivity.class, 8000);

            assertEquals(MapGoogleActivity.class, activity.getClass());
            assertTrue(AppHost.fragments(activity).contains("MapGoogleFragment"));
            assertEquals(server.getBaseUrl(), EnviApi.getApiEndpoint());
            // the server's time zone, from /v1/time
            assertEquals(2 * 3600 * 1000, TimeZone.getDefault().getRawOffset());
            assertEquals(3, EnvistaDataManager.getInstance().getRegions().getRegions().size());
            MapGoogleFragment map = (MapGoogleFragment) ((MapGoogleActivity) activity)
                    .getSupportFragmentManager().findFragmentByTag("FragmentMap");
            assertFalse(map.regionListGlobal.isEmpty());
            // the advisory alarm of the first start
            AlarmManager alarms = (AlarmManager) ApplicationProvider.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        } finally {
            server.stop();
        }
    }
}
