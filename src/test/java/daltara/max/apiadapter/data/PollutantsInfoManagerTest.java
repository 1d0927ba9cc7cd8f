/*
 * Resets the PollutantsInfoManager singleton and reads the pollutant info built from the bundled
 * file, with English used where a locale lacks text. It saves that info and reads the saved file
 * back with Gson, then fetches the server's factor ranges and checks that they are merged into the
 * same info. It also covers band lookup on a two-band scale, a pollutant built from a monitor, and
 * the contact-us entries read by the local store.
 */
package daltara.max.apiadapter.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;

import daltara.max.apiadapter.ApiTestServer;
import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;
import daltara.max.apiadapter.models.ContactsUs;
import daltara.max.apiadapter.models.FactorsRanges;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.PollutantInfo;
import daltara.max.apiadapter.models.PollutantLocalInfo;
import daltara.max.apiadapter.models.PollutantsInfo;
import daltara.max.apiadapter.models.bao.MonitorRange;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Pollutant info (bundled file, saved copy, the server's factors) and the contact-us asset. */
@RunWith(RobolectricTestRunner.class)
public class PollutantsInfoManagerTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    @Test
    public void pollutantInfoFromTheBundledFileSavedAndExtendedByTheFactors() throws Exception {
        Field instance = PollutantsInfoManager.class.getDeclaredField("sInstance");   // left by an earlier test's app
        instance.setAccessible(true);
        // Clearing the static field makes getInstance build a new manager from the bundled file
        // instead of reusing earlier state.
        instance.set(null, null);
        PollutantsInfoManager manager = PollutantsInfoManager.Companion.getInstance();
        PollutantInfo no2 = manager.getPollutantsInfo().getPollutantInfoByPolId(1);
        assertEquals("Nitrogen dioxide", no2.getPollutantLocalInfoByLocale("fi").getDescription());   // en as fallback
        // For id 1, the first hourly average band ends at 40.
        assertEquals(40f, no2.getMonitorRangeInfoByTimeBase(60, "avg").getMonitorRangeList().get(0).getValueUpper(), 0f);

        manager.savePollutantsInfo();
        // savePollutantsInfo writes into the app's files directory under this name; Gson then
        // reads it back as a PollutantsInfo.
        FileReader saved = new FileReader(ApplicationProvider.getApplicationContext().getFileStreamPath("pollutants_info_test_save"));
        assertEquals("NO2", new Gson().fromJson(saved, PollutantsInfo.class).getPollutantInfoByPolId(1).getName());

        // The cast chooses the success-listener form of getFactors, so f::complete receives the
        // MonitorsRangesInfo.
        MonitorsRangesInfo factors = ApiTestServer.get(f -> FactorsRanges.INSTANCE.getFactors((FactorsRanges.FactorsRangesReceiveGoodListener) f::complete));
        // For PM10 (id 22), the server's second band ends at 50.
        assertEquals(50f, factors.getMonitorRangeInfoByPolId(22).getMonitorRangeList().get(1).getValueUpper(), 0f);
        // the server's hourly PM10 bands join the bundled daily ones
        PollutantInfo pm10 = manager.getPollutantsInfo().getPollutantInfoByPolId(22);
        assertEquals("Fair", pm10.getMonitorRangeInfoByTimeBase(60, "avg").getMonitorRangeList().get(1).getDescription());
        // The daily (1440-minute) ranges from the bundled file remain after the merge.
        assertNotNull(pm10.getMonitorRangeInfoByTimeBase(1440, "avg"));
        // a scale of only two bands still finds a value's band
        MonitorRangeInfo twoBands = new MonitorRangeInfo(60, "avg", 22, "PM10", new ArrayList<>(List.of(
                new MonitorRange("Good", "#00ff00", 0f, 50f), new MonitorRange("Poor", "#ff0000", 50f, 100f))), new HashMap<>());
        // 60 lies in the 50 to 100 band, so the upper one of the two is chosen.
        assertEquals("Poor", twoBands.getMonitorRangeByValue(60f).getDescription());
        // a pollutant built from the server's monitor keeps its name and units in their places
        PollutantLocalInfo built = PollutantInfo.buildPollutantInfo(new Monitor("PM1", "PM1", "µg/m3", 1, 90, true, 90, 1), null, null).getPollutantLocalInfoByLocale("en");
        assertEquals("PM1", built.getName());
        assertEquals("µg/m3", built.getUnits());

        ContactsUs contacts = new LocalFileEnvistaDataStore().getContactsUsInfo();
        // The local store reads the bundled contact-us data, which lists two contacts.
        assertEquals(2, contacts.getContactsUs().size());
        assertEquals("air@example.org", contacts.getContactsUs().get(0).getEmail());
    }
}
