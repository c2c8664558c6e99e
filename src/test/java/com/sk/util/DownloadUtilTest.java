/*
 * Tests DownloadUtil against a local HttpServer started before each test, where one path serves a
 * fixed body and every other path returns 404. The download helper starts a download, records the
 * listener's callbacks as strings, and runs the main looper until a save or a failure ends it. The
 * tests then check either the saved file or that nothing was saved.
 */
package com.sk.util;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * The body is 10000 bytes, all set to 7 in startServer, so a saved file can be compared byte
     * for byte.
     */
    private final byte[] body = new byte[10000];

    @Before
    public void startServer() throws IOException {
        Arrays.fill(body, (byte) 7);
        // Port 0 lets the system pick a free port, which url reads back, and a backlog of 0 leaves
        // the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/export/report.xls");
                // A content length of -1 tells HttpServer there is no body, so the 404 ends with
                // headers alone, and closing the stream finishes each exchange.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                OutputStream out = exchange.getResponseBody();
                if (found)
                    out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    // Callbacks arrive on the main looper; run it until the download has ended.
    private List<String> download(String url, File dir) throws InterruptedException {
        final List<String> events = new ArrayList<>();
        DownloadUtil.getInstance().download(url, dir.getPath(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String savePath) {
                events.add("saved " + savePath);
            }

            @Override
            public void onDownloading(int progress) {
                events.add("progress " + progress);
            }

            @Override
            public void onDownloadFailed() {
                events.add("failed");
            }
        });
        // Gives up after 10 seconds and returns whatever has arrived, so a download that never
        // ends shows up as a failed assertion on the events.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!events.isEmpty()) {
                String last = events.get(events.size() - 1);
                if (last.startsWith("saved") || last.equals("failed"))
                    break;
            }
            Thread.sleep(20);
        }
        return events;
    }

    // The body lands in a folder that did not exist yet, named after the url's last part, which
    // is where WebServiceUtil then looks for the exported file.
    @Test
    public void bodyIsSavedUnderTheNameFromTheUrl() throws Exception {
        // The folder is not created first, so the download has to make it.
        File dir = new File(tmp.getRoot(), "data/data");
        String url = url("/export/report.xls");

        List<String> events = download(url, dir);

        File saved = new File(dir, DownloadUtil.getNameFromUrl(url));
        assertEquals("report.xls", saved.getName());
        assertEquals("saved " + saved.getAbsolutePath(), events.get(events.size() - 1));
        // Progress 100 must come just before the success callback.
        assertEquals("progress 100", events.get(events.size() - 2));
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void errorStatusIsAFailureAndSavesNothing() throws Exception {
        File dir = tmp.newFolder("data");

        List<String> events = download(url("/export/missing.xls"), dir);

        assertEquals(Arrays.asList("failed"), events);
        // The folder exists but stays empty, so a 404 leaves no partial file behind, and the only
        // callback is the failure, with no progress.
        assertTrue(dir.list().length == 0);
    }
}
