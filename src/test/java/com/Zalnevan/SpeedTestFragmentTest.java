/*
 * Runs the speed test against a local HTTP server and checks the number of downloads, the shown
 * result, the unit choice and the error path. runSpeedTest stores the URL in pref_SpeedTestUrl,
 * opens the speed screen, presses start and runs two scans. By the time it returns, the tests
 * expect the run to have finished and read the fragment's fields.
 */
package com.Zalnevan;

import static com.ScanFi.AppDriver.*;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import com.ScanFi.R;
import com.ScanFi.ScanfiActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestFragmentTest {
    private static SpeedTestFragment runSpeedTest(String url) throws Exception {
        // Stored before start(), so the screen reads this URL when the test runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_SpeedTestUrl", url).commit();
        feed(network("Home", "00:1a:11:00:00:01", "[WPA2-PSK-CCMP]", -50, 2437));
        ScanfiActivity activity = start();
        tap(activity, R.id.home_speed);
        SpeedTestFragment speed = (SpeedTestFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        tap(activity, R.id.startTest);
        scan(2);
        return speed;
    }

    @Test
    public void startDownloadsTheSetFile100TimesAndShowsTheAverage() throws Exception {
        // 64 KiB per response, sent with that declared length.
        byte[] file = new byte[64 * 1024];
        AtomicInteger fetches = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/test.png", exchange -> {
            fetches.incrementAndGet();
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
        });
        server.start();
        try {
            SpeedTestFragment speed = runSpeedTest("http://127.0.0.1:" + server.getAddress().getPort() + "/test.png");
            // One press of start makes exactly 100 requests reach the server.
            assertEquals(100, fetches.get());
            assertNotNull(speed.speedValue);
            // The shown value and unit match the fields, and start is clickable again after the
            // run.
            assertEquals(speed.speedValue, speed.valueText.getText().toString());
            assertEquals(speed.speedUnit, speed.unitText.getText().toString());
            assertTrue(speed.startButton.isClickable());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theUnitFollowsTheAveragePassAndAnUndeclaredLengthIsMeasuredFromTheBytes() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/slow.png", exchange -> {
            try {
                // A 10 ms delay per 500-byte reply keeps each pass under 50 kB/s, so the unit is
                // kB/s.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, 500);
            exchange.getResponseBody().write(new byte[500]);
            exchange.close();
        });
        server.createContext("/chunked.png", exchange -> {
            // A length of 0 makes the server send the body chunked, so no length is declared and
            // the client has to count the bytes it reads.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[64 * 1024]);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            SpeedTestFragment slow = runSpeedTest(url + "/slow.png");
            assertEquals("kB/s", slow.speedUnit);
            assertTrue(Integer.parseInt(slow.speedValue) > 0);
            // 64 KiB with no delay is fast enough to be reported in Mbps.
            assertEquals("Mbps", runSpeedTest(url + "/chunked.png").speedUnit);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUnreachableUrlShowsTheErrorWithStartClickableAgain() throws Exception {
        int port;
        // Opening and closing a server socket leaves a local port with nothing listening, so the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        SpeedTestFragment speed = runSpeedTest("http://127.0.0.1:" + port + "/test.png");
        // The error shows as a toast, no value is set, and start can be pressed again.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error: java.net.ConnectException"));
        assertNull(speed.speedValue);
        assertTrue(speed.startButton.isClickable());
    }
}
