/*
 * Checks that pose reads stay disconnected until the home service accepts the app key. Acceptance
 * must send one device report per day to the clouddata URL, and a later refusal must close reads
 * again. Events from the env-check callback are gathered in a shared list, so the assertions can
 * check which failures were reported.
 */
package com.belvonix.androidsdkclient;

import com.belvonix.nolohome.core.HomeService;
import com.belvonix.util.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app key check, and the daily report behind it. */
public class AuthTest extends Host {
    final List<String> events = new ArrayList<>();

    @Test
    public void theHomeServiceRefusesTheKeyAndReadsStayEmpty() throws Exception {
        // The fake home service has a pose for device type 0, so a disconnected read comes from
        // the key check and not from missing data.
        HomeService home = installHome();
        home.poses.put(0, HomeReadsTest.pose(0));
        BelvoNix.getInstance(app()).registServerEnvCheckCallback("game", envCheck(events));
        BelvoNix nix = openWithKey();
        assertTrue(home.authentiListeners.containsKey("key"));
        assertFalse(nix.getPoseByDeviceType(0).isbDeviceIsConnected());
        assertEquals(List.of("authFail"), events);
    }

    @Test
    public void anAcceptedKeyOpensReadsAndReportsTheDeviceOnceADay() throws Exception {
        BlockingQueue<String> reports = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free loopback port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/report", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] answer = "{\"responseCode\":\"0000\"}".getBytes(UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            // Set before the SDK opens, so the report goes to this server.
            meta("clouddata", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/report");
            HomeService home = installHome();
            home.poses.put(0, HomeReadsTest.pose(0));
            BelvoNix.getInstance(app()).registServerEnvCheckCallback("game", envCheck(events));
            BelvoNix nix = openWithKey();
            // Clears what the open step reported, so the later assertions see only the effect of
            // each auth result.
            events.clear();
            nix.authentiListener.onResult(200);

            assertTrue(nix.getPoseByDeviceType(0).isbDeviceIsConnected());
            // poll waits because the post runs on OkHttp's thread; the body must name this app as
            // gamePackage.
            assertTrue(reports.poll(10, TimeUnit.SECONDS).contains("\"gamePackage\":\"" + app().getPackageName() + "\""));
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            // The report date is written after the answer arrives, so the test awaits it instead
            // of reading it at once.
            await(() -> today.equals(SPUtils.get(app(), "REPORT_DATE", "")));

            nix.authentiListener.onResult(200);
            // A second acceptance on the same day sends no report; one second of silence is taken
            // as proof.
            assertNull(reports.poll(1, TimeUnit.SECONDS));
            assertTrue(events.isEmpty());
            nix.authentiListener.onResult(403);
            assertFalse(nix.getPoseByDeviceType(0).isbDeviceIsConnected());
            assertEquals(List.of("authFail"), events);
        } finally {
            server.stop(0);
        }
    }
}
