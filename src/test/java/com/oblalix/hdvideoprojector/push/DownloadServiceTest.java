/*
 * Runs AAH_DownloadService's onHandleIntent directly on the test thread against a local HTTP
 * server that returns 5000 patterned bytes for /v.mp4. It then inspects the target directory and
 * the video_cache shared preferences. The server is created on a free port before each test and
 * stopped after it, and run supplies the url and path extras.
 */
package com.oblalix.hdvideoprojector.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.jaltavio.autoplayvideos.AAH_DownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final byte[] body = new byte[5000];
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Fills a byte pattern so the saved file can be compared byte for byte; i*7 wraps on the
        // cast, e.g. i = 37 gives 259, stored as 3.
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
    }

    @After
    public void stop() { server.stop(0); }

    private Map<String, ?> run(String url, File dir) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AAH_DownloadService.class)
                .putExtra("url", url).putExtra("path", dir.getPath());
        // onHandleIntent is called synchronously after create(), so the file and the preferences
        // are already written when it returns.
        Robolectric.buildIntentService(AAH_DownloadService.class, intent).create().get().onHandleIntent(intent);
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("video_cache", Context.MODE_PRIVATE).getAll();
    }

    @Test
    public void downloadsBodyAndRecordsFile() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
        File dir = new File(tmp.getRoot(), "videos");
        Map<String, ?> cache = run(url, dir);
        File[] files = dir.listFiles();
        // Expects one file named with digits and .mp4, whose absolute path is stored under the URL
        // key and whose bytes equal the served body.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d+\\.mp4"));
        assertEquals(files[0].getAbsolutePath(), cache.get(url));
        assertArrayEquals(body, Files.readAllBytes(files[0].toPath()));
    }

    @Test
    public void handlingAnIntentLeavesTheServiceForTheNextOne() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AAH_DownloadService.class)
                .putExtra("url", url).putExtra("path", tmp.getRoot().getPath());
        AAH_DownloadService service = Robolectric.buildIntentService(AAH_DownloadService.class, intent).create().get();
        service.onHandleIntent(intent);
        // Handling one intent does not make the service stop itself.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void emptyUrlDownloadsNothing() {
        File dir = new File(tmp.getRoot(), "none");
        // An empty URL records nothing and does not even create the target directory.
        assertEquals(0, run("", dir).size());
        assertFalse(dir.exists());
    }
}
