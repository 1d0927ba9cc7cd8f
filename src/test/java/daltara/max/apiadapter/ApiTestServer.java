package daltara.max.apiadapter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import apiserver.ApiServer;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.security.AuthHeader;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Test rule: the API server stand-in on src/test/resources/api-test-data.json, the library pointed
 * at it as the app's start does (and in the data file's time zone, as the app sets it from the
 * server time); plus a wait for asynchronous results and the stored series.
 */
public class ApiTestServer extends ExternalResource {
    private ApiServer server;
    private TimeZone zone;

    @Override
    protected void before() throws Exception {
        server = ApiServer.start(file(), 0);
        EnviApi.init(server.getBaseUrl(), new AuthHeader("user", "pass"), "test", "KoupioAir", 24, 60, 180, -1);
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        EnvistaDataManager.getInstance().setRegions(new Regions());
        EnvistaDataManager.getInstance().setAdvisoryGlobal(null);
    }

    @Override
    protected void after() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** Starts a request with a future as its listener; runs the main looper (Retrofit and RxAndroid
     *  may post there) until the future is done, and gives its value. */
    public static <T> T get(Consumer<CompletableFuture<T>> request) throws InterruptedException {
        CompletableFuture<T> future = new CompletableFuture<>();
        request.accept(future);
        long end = System.currentTimeMillis() + 10_000;
        while (!future.isDone()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no result within 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return future.join();
    }

    /** A date as "yyyy-MM-dd HH:mm" in the default time zone. */
    public static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
    }

    /** The stored values of a channel of a station in the data file. */
    public static double[] series(int stationId, int channelId) throws Exception {
        for (Node region : new Gson().fromJson(new FileReader(file()), Node.class).regions)
            for (Node station : region.stations)
                for (Node monitor : station.monitors)
                    if (station.stationId == stationId && monitor.channelId == channelId) return monitor.values;
        throw new IllegalArgumentException("no channel " + channelId + " in station " + stationId);
    }

    private static class Node {
        Node[] regions, stations, monitors;
        int stationId, channelId;
        double[] values;
    }

    private static File file() throws Exception {
        return new File(ApiTestServer.class.getResource("/api-test-data.json").toURI());
    }
}
