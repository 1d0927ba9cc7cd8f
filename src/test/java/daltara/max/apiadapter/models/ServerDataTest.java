/*
 * Uses the ApiTestServer rule to fetch the global advisory and then serve it from the cache. It
 * sends a notification that then appears among the active messages, reads the server time and its
 * zone offset, and derives a model's latest run time. Times are checked as text in the GMT+02:00
 * default zone that the rule sets.
 */
package daltara.max.apiadapter.models;

import static daltara.max.apiadapter.ApiTestServer.get;
import static daltara.max.apiadapter.ApiTestServer.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import daltara.max.apiadapter.ApiTestServer;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.utils.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/** Advisory, a notification and the messages it joins, server time (the app's zone), model run time. */
@RunWith(RobolectricTestRunner.class)
public class ServerDataTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    @Test
    public void advisoryMessagesNotificationTimeAndModelRun() throws Exception {
        EnvistaDataManager manager = EnvistaDataManager.getInstanceUsingDoubleLocking();
        // true forces a fetch from the server; the result is kept by the manager for the next
        // call.
        Advisory advisory = get(f -> manager.getAdvisoryGlobal(true, "site", f::complete));
        Advisory.AdvisoryItem item = advisory.getAdvisoryItemList().get(0);
        assertEquals("Street dust", item.getTitle());   // a News item shows its own title
        assertEquals("Dust episode", item.getComments());
        assertEquals("2024-03-10 20:00", time(item.getDateStart()));   // 3 hours before the current hour
        assertSame(advisory, get(f -> manager.getAdvisoryGlobal(false, "site", f::complete)));   // cached

        NotificationRootFCM notification = new NotificationRootFCM(true, 3, 37, "Admin", new Date(),
                new NotificationFCMBody("news", new NotificationNotificationFCM("Ozone alert", "High O3", "default"), null));
        // The reply names the notification's topic, "news", and its number, 3.
        String sent = get(f -> NotificationFCM.INSTANCE.sendRealTimeNotification(notification, f::complete));
        assertEquals("sent to /topics/news as message 3", sent);
        List<MessageAlert> active = get(f -> MessagesAlerts.DOWNLOAD.INSTANCE.getMessagesAlerts(true, f::complete));
        // The notification just sent joins the active list after the message already on the
        // server.
        assertEquals(List.of("Weekend outlook", "Ozone alert"), active.stream().map(MessageAlert::getTitle).collect(Collectors.toList()));
        assertEquals("2024-03-10 21:00", time(active.get(0).getDate()));   // 2 hours before the current hour

        String serverTime = get(f -> TimeServer.DOWNLOAD.INSTANCE.getTimeServer(f::complete));
        // The offset comes from the "+0200" suffix of the server time string.
        assertEquals("GMT+02:00", DateUtils.getOffset_ZString(serverTime));
        // model 1 runs every 6 hours and is out 5 hours later: at 23:30 the 18:00 run
        Date run = get(f -> ModelRunTime.DOWNLOAD.INSTANCE.getModelRunTime(62, f::complete));
        assertEquals("2024-03-10 18:00", time(run));
    }
}
