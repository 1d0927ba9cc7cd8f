/*
 * Runs a plain JDK HttpServer on a loopback port that answers /v1/time and records the
 * Authorization and envi-data-source headers of each request, then points EnviApi at it. It checks
 * that init keeps its settings, read back through the static getters. It also checks that each
 * request carries the credentials current when it is made, so a later setCredentials changes the
 * next request's header.
 */
package daltara.max.apiadapter;

import static daltara.max.apiadapter.ApiTestServer.get;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import daltara.max.apiadapter.models.TimeServer;
import daltara.max.apiadapter.security.AuthHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** EnviApi.init sets the server access; every request carries its Authorization and envi-data-source. */
@RunWith(RobolectricTestRunner.class)
public class EnviApiTest {

    @Test
    public void initSetsTheAccessAndEveryRequestCarriesItsHeaders() throws Exception {
        // The list is a CopyOnWriteArrayList because the server's handler thread appends to it
        // while the test thread reads it.
        List<String> headers = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // building the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/time", exchange -> {
            headers.add(exchange.getRequestHeaders().getFirst("Authorization") + " | " + exchange.getRequestHeaders().getFirst("envi-data-source"));
            byte[] body = "{\"systemdatetime\":\"2024-03-10T23:30:00+0200\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            EnviApi.init("http://localhost:" + server.getAddress().getPort() + "/", new AuthHeader("user", "pass"),
                    "source1", "KoupioAir", 48, 30, 120, 5);
            // The five settings after the data source come back through their getters in the order
            // they were passed to init.
            assertEquals("KoupioAir 48 30 120 5", EnviApi.getFlavor() + " " + EnviApi.getHoursBackLatestData_IndexStation() + " "
                    + EnviApi.getDefaultDataTimeBase() + " " + EnviApi.getOldStationRangeMinutes() + " " + EnviApi.getUnitConvertionIds());

            String time = get(f -> TimeServer.DOWNLOAD.INSTANCE.getTimeServer(f::complete));
            assertEquals("2024-03-10T23:30:00+0200", time);
            // The Basic scheme is the Base64 of "user:pass", which is how the first AuthHeader
            // constructor is expected to send its pair.
            String basic = Base64.getEncoder().encodeToString("user:pass".getBytes(StandardCharsets.UTF_8));
            assertEquals("Basic " + basic + " | source1", headers.get(0));
            // a login replaces the credentials: the next request carries the new ones
            EnviApi.setCredentials(new AuthHeader("token1"));
            get(f -> TimeServer.DOWNLOAD.INSTANCE.getTimeServer(f::complete));
            assertEquals("ApiToken token1 | source1", headers.get(1));
        } finally {
            // The server is stopped in finally so a failed assertion still frees the port; 0 means
            // no grace period.
            server.stop(0);
        }
    }
}
