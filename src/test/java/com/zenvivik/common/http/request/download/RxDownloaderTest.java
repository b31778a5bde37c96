/*
 * Runs RxDownloader.rxDownload against a JDK HttpServer on the loopback address and checks the
 * stream of RxDownloadState values it emits. A good download must give START, then DOWNLOADING
 * states with strictly rising progress ending at 100, then SUCCESS, with the file equal to the
 * served bytes. A bad path must end in FAIL, never report SUCCESS and leave no file. startServer
 * builds and starts the server before each test, and stopServer stops it afterwards.
 */
package com.zenvivik.common.http.request.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxDownloaderTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * 256 KiB is a whole number of the 8192-byte pieces written below.
     */
    private final byte[] mFirmware = new byte[256 * 1024];
    private HttpServer mServer;
    private String mBaseUrl;

    @Before
    public void startServer() throws Exception {
        // A fixed seed gives the same bytes on every run, so a mismatch can be reproduced.
        new Random(7).nextBytes(mFirmware);
        // Port 0 lets the system choose a free port, and mBaseUrl reads the real port back.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/fw.bin", exchange -> {
            exchange.sendResponseHeaders(200, mFirmware.length);
            try (OutputStream body = exchange.getResponseBody()) {
                // In pieces, so the client reads the body in several steps.
                for (int i = 0; i < mFirmware.length; i += 8192) {
                    // 262144 / 8192 = 32 writes, so the last write ends exactly at the end of the
                    // array.
                    body.write(mFirmware, i, 8192);
                    body.flush();
                }
            }
        });
        mServer.start();
        mBaseUrl = "http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        mServer.stop(0);
    }

    @Test
    public void downloadsIntoTheFileWithRisingProgress() throws Exception {
        // The firmware folder does not exist yet, so a successful download also shows that the
        // parent folder gets created.
        File file = new File(mFolder.getRoot(), "firmware/fw.bin");

        List<RxDownloadState> states = RxDownloader.rxDownload(mBaseUrl + "/fw.bin", file).toList().blockingGet();

        assertEquals(RxDownloadState.STATE_START, states.get(0).getState());
        assertEquals(RxDownloadState.STATE_SUCCESS, states.get(states.size() - 1).getState());
        // Only the states between the first and the last one.
        List<RxDownloadState> progress = states.subList(1, states.size() - 1);
        assertTrue(progress.size() > 1);
        int last = 0;
        for (RxDownloadState state : progress) {
            assertEquals(RxDownloadState.STATE_DOWNLOADING, state.getState());
            // Strictly greater, so a repeated percentage also fails the test.
            assertTrue(state.getProgress() > last);
            last = state.getProgress();
        }
        assertEquals(100, last);
        assertArrayEquals(mFirmware, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failingUrlEndsWithFail() {
        File file = new File(mFolder.getRoot(), "missing.bin");

        // No context matches /missing.bin, so the JDK server answers with a 404.
        List<RxDownloadState> states = RxDownloader.rxDownload(mBaseUrl + "/missing.bin", file).toList().blockingGet();

        // Reading the server's error page may report progress on the way.
        assertEquals(RxDownloadState.STATE_START, states.get(0).getState());
        assertEquals(RxDownloadState.STATE_FAIL, states.get(states.size() - 1).getState());
        for (RxDownloadState state : states) {
            assertNotEquals(RxDownloadState.STATE_SUCCESS, state.getState());
        }
        assertFalse(file.exists());
    }
}
