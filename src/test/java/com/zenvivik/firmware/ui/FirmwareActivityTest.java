/*
 * Drives the firmware update screens end to end in Robolectric. A FirmwareServer serving a
 * temporary folder answers for CLOUD_HOST, which a JVM-wide ProxySelector routes to it, and
 * UsbGlasses plugs, grants and unplugs glasses that GlassManager then talks to. Each test opens
 * FirmwareActivity, by intent or from the MainActivity menu, clicks through the update dialog and
 * waits for views or ShadowLog messages to change. startCloud has to run before any request is
 * made. tearDown undoes its global changes, flashes the glasses back to 1.0.0 and destroys every
 * activity kept in mActivities.
 */
package com.zenvivik.firmware.ui;

import static android.os.Looper.getMainLooper;
import static com.zenvivik.glasssdk.core.UsbGlasses.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivik.bleclient.model.base.BleManager;
import com.zenvivik.common.base.CommonConfig;
import com.zenvivik.common.util.JumpUtil;
import com.zenvivik.firmware.R;
import com.zenvivik.firmware.server.FirmwareServer;
import com.zenvivik.firmware.ui.dialog.fragment.UpdateDisconnectedFragment;
import com.zenvivik.firmware.ui.dialog.fragment.UpdateFailFragment;
import com.zenvivik.firmware.ui.dialog.fragment.UpdateReadyFragment;
import com.zenvivik.firmware.ui.dialog.fragment.UpdateSuccessFragment;
import com.zenvivik.firmware.ui.dialog.fragment.UpdatingFragment;
import com.zenvivik.firmware.util.FwUtil;
import com.zenvivik.glasssdk.core.GlassManager;
import com.zenvivik.glasssdk.core.HidType;
import com.zenvivik.glasssdk.core.UsbGlasses;
import com.zenvivik.vassistant.ui.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirmwareActivityTest {
    /**
     * Only requests to this host go to the test server; every other host connects directly.
     */
    private static final String CLOUD_HOST = "cloud-test.example";
    /**
     * The run sends the test domain to the firmware server on loopback.
     */
    private static volatile int sCloudPort;

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * The Robolectric application, used for intent resolution, assets and the paths from
     * FwUtil.firmwareFile.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Every activity a test builds, so tearDown can destroy them even when an assertion failed
     * earlier.
     */
    private final List<ActivityController<?>> mActivities = new ArrayList<>();
    /**
     * Saved here and restored in tearDown, because ProxySelector.setDefault changes the proxy
     * choice for the whole JVM.
     */
    private ProxySelector mSystemProxySelector;
    private File mCloudDir;
    private FirmwareServer mServer;

    @Before
    public void startCloud() throws IOException {
        // Switched on for each test and switched off again at the end of tearDown.
        CommonConfig.getInstance().setBoe(true);
        mSystemProxySelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // A request for CLOUD_HOST goes through an HTTP proxy at the loopback port where
                // the test server listens; sCloudPort is read on each call, so the selector always
                // follows the current test's server.
                return List.of(!CLOUD_HOST.equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), sCloudPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        mCloudDir = mFolder.newFolder("cloud");
        // A test offers a firmware by writing "<version>.bin" into mCloudDir, as the first test
        // does with 1.0.2.bin; the server's actual port is read back through port().
        mServer = FirmwareServer.start(0, mCloudDir);
        sCloudPort = mServer.port();
    }

    @After
    public void tearDown() throws Exception {
        // The device stand-in keeps a flashed version for the whole run: flash the first one back.
        GlassManager glasses = GlassManager.getInstance();
        // Only a connected device that reports a version other than 1.0.0 is flashed back, so a
        // test that never flashed skips this step.
        if (glasses.isConnected() && !"1.0.0".equals(glasses.getVersionFromDevice())) {
            // Each call gets a new folder from mFolder; the file holds 16 zero bytes and is named
            // after the version to restore.
            File first = new File(mFolder.newFolder(), "1.0.0.bin");
            Files.write(first.toPath(), new byte[16]);
            glasses.update(glasses.getConnectedDevice(), first);
            // Waits for the flash to finish, up to 5000 ms, before any activity is destroyed.
            waitFor(() -> !glasses.isUpdating(), 5000);
        }
        for (ActivityController<?> controller : mActivities) {
            // Each controller moves through pause, stop and destroy, in lifecycle order.
            controller.pause().stop().destroy();
        }
        // After BleManager is released, the remaining steps undo startCloud in reverse order.
        BleManager.getInstance().release();
        mServer.stop();
        ProxySelector.setDefault(mSystemProxySelector);
        CommonConfig.getInstance().setBoe(false);
    }

    @Test
    public void menuOpensTheScreenThatReadsAndUpdatesPluggedGlasses() throws Exception {
        // 64 KiB generated from seed 1, so the downloaded copy can be compared byte for byte.
        byte[] firmware = new byte[64 * 1024];
        new Random(1).nextBytes(firmware);
        Files.write(new File(mCloudDir, "1.0.2.bin").toPath(), firmware);
        FirmwareActivity activity = openFromMenu();

        UsbDevice device = UsbGlasses.device(HidType.APP);
        UsbGlasses.plug(device, true);
        UsbGlasses.grant(device);
        // The serial number shows up once the granted device has been read, and the test waits up
        // to 5000 ms for it.
        waitFor(() -> text(activity, R.id.tv_sn).length() > 0, 5000);
        assertEquals("GS2024000001", text(activity, R.id.tv_sn));
        assertEquals("1.0.0", text(activity, R.id.tv_your_version));

        // The cloud offers 1.0.2: downloaded with rising progress, its MD5 checked, Update enabled.
        View update = activity.findViewById(R.id.btn_update);
        // Update becoming enabled is the sign that the download and check are done; up to 15000 ms
        // are allowed.
        waitFor(update::isEnabled, 15000);
        assertEquals("Update available: 1.0.2", text(activity, R.id.tv_latest_version));
        assertArrayEquals(firmware, Files.readAllBytes(FwUtil.firmwareFile(mApp, "1.0.2").toPath()));
        // BaseFirmwareFragment logs each step as "onDownloading: <percent>"; more than one entry
        // shows progress arrived in steps, and the last one must be 100.
        List<String> progress = logs("BaseFirmwareFragment", "onDownloading");
        assertTrue(progress.size() > 1);
        assertEquals("onDownloading: 100", progress.get(progress.size() - 1));

        update.performClick();
        // Idling runs the dialog's fragment transaction, so its first page can be looked up.
        shadowOf(getMainLooper()).idle();
        Fragment page = dialogPage(activity);
        assertTrue(page instanceof UpdateReadyFragment);
        assertEquals("Your version: 1.0.0", text(page, R.id.tv_your_version));
        assertEquals("Latest version: 1.0.2", text(page, R.id.tv_latest_version));

        // The glasses stay busy until the progress page is checked.
        ExecutorService glassesThread = Executors.newSingleThreadExecutor();
        // The executor's only thread blocks on this latch, so any work queued on it waits until
        // busy.countDown().
        CountDownLatch busy = new CountDownLatch(1);
        glassesThread.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        // While this handler is set, Schedulers.io() returns a scheduler on that executor, so the
        // io work started by the OK click queues behind the blocked task; clearing the handler
        // right after the click lets later io work run normally.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(glassesThread));
        page.requireView().findViewById(R.id.btn_ok).performClick();
        RxJavaPlugins.setIoSchedulerHandler(null);
        // The update cannot run yet, so idling leaves UpdatingFragment showing, and its title and
        // percent views are captured for the checks after the flash.
        shadowOf(getMainLooper()).idle();
        Fragment updating = dialogPage(activity);
        assertTrue(updating instanceof UpdatingFragment);
        TextView title = updating.requireView().findViewById(R.id.tv_title);
        TextView percent = updating.requireView().findViewById(R.id.tv_progress);
        // Releases the thread so the queued update runs.
        busy.countDown();
        waitFor(() -> dialogPage(activity) instanceof UpdateSuccessFragment, 5000);
        glassesThread.shutdown();
        // The captured views keep the last text set on them, even though the success page has
        // replaced their page by now.
        assertEquals("Updating DP…", title.getText().toString());
        assertEquals("100%", percent.getText().toString());
        assertTrue(logs("UpdatingFragment", "setProgress").contains("setProgress type = MCU, progress = 100"));

        // OK closes the dialog, and the device, read again, has the new version: nothing newer.
        dialogPage(activity).requireView().findViewById(R.id.btn_ok).performClick();
        // Waits up to 15000 ms for the status line to change to Up to date.
        waitFor(() -> text(activity, R.id.tv_latest_version).startsWith("Up to date"), 15000);
        assertEquals("Up to date: 1.0.2", text(activity, R.id.tv_latest_version));
        assertEquals("1.0.2", text(activity, R.id.tv_your_version));
        assertFalse(update.isEnabled());
        // dialogPage returns null once the dialog is gone or no longer added.
        assertNull(dialogPage(activity));
    }

    /**
     * The land qualifier loads the landscape resources, so the container holds
     * LandFirmwareFragment.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapePageShowsItsTitlesAndUsesTheBundledFirmwareWithoutCloud() throws Exception {
        // Stopping the server before the activity opens leaves the cloud unreachable for the whole
        // test.
        mServer.stop();
        UsbDevice device = UsbGlasses.device(HidType.APP);
        UsbGlasses.plug(device, false);
        FirmwareActivity activity = open(jumpIntent());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LandFirmwareFragment);

        UsbGlasses.grant(device);
        // Checked right after grant, without waiting, so this title is already showing by then.
        assertEquals("Checking for update", text(activity, R.id.tv_title));
        // The cloud is unreachable: the bundled firmware.json names 1.0.1 without url, copied from
        // the assets.
        View update = activity.findViewById(R.id.btn_update);
        waitFor(update::isEnabled, 15000);
        assertEquals("Update available", text(activity, R.id.tv_title));
        // In landscape the version view holds only the number, and the title carries the status.
        assertEquals("1.0.1", text(activity, R.id.tv_latest_version));
        try (InputStream bundled = mApp.getAssets().open("firmware/1.0.1.bin")) {
            // The copy made from the assets must match the bundled file byte for byte.
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(FwUtil.firmwareFile(mApp, "1.0.1").toPath()));
        }

        // Cancel closes the dialog; Update now flashes the bundled firmware.
        update.performClick();
        shadowOf(getMainLooper()).idle();
        // Cancel on the ready page closes the dialog without starting an update.
        dialogPage(activity).requireView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(dialogPage(activity));
        update.performClick();
        shadowOf(getMainLooper()).idle();
        dialogPage(activity).requireView().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> dialogPage(activity) instanceof UpdateSuccessFragment, 5000);
        dialogPage(activity).requireView().findViewById(R.id.btn_ok).performClick();
        // The landscape title reads exactly Up to date once the flashed device has been read
        // again.
        waitFor(() -> text(activity, R.id.tv_title).equals("Up to date"), 15000);
        assertEquals("1.0.1", text(activity, R.id.tv_your_version));
    }

    @Test
    public void downloadWithAnotherMd5FailsAndUpdateStaysDisabled() throws Exception {
        // The cloud's first answer is based on these 4096 zero bytes.
        File served = new File(mCloudDir, "1.0.2.bin");
        Files.write(served.toPath(), new byte[4096]);
        UsbDevice device = UsbGlasses.device(HidType.APP);
        UsbGlasses.plug(device, false);
        FirmwareActivity activity = open(jumpIntent());
        UsbGlasses.grant(device);
        waitFor(() -> text(activity, R.id.tv_sn).length() > 0, 5000);

        // The cloud answers with the MD5 of its file, which changes before the download.
        for (int i = 0; i < 3000 && logs("FwModel", "remoteVersion").isEmpty(); i++) {
            // The loop sleeps 5 ms per pass, for at most 3000 passes (about 15 s), until FwModel
            // logs the remote version.
            Thread.sleep(5);
        }
        // Exactly one remoteVersion log means the announced MD5 came from the first file.
        assertEquals(1, logs("FwModel", "remoteVersion").size());
        // 8192 zero bytes have a different MD5, so the downloaded bytes no longer match the sum
        // the cloud announced.
        Files.write(served.toPath(), new byte[8192]);
        waitFor(() -> !logs("BaseFirmwareFragment", "onDownloadFail").isEmpty(), 15000);
        // The offer stays on screen, but Update stays disabled and the bad download is not kept.
        assertEquals("Update available: 1.0.2", text(activity, R.id.tv_latest_version));
        assertFalse(activity.findViewById(R.id.btn_update).isEnabled());
        assertFalse(FwUtil.firmwareFile(mApp, "1.0.2").exists());
    }

    @Test
    public void bootGlassesStillGetTheNewestFirmwareThenFailingUpdateAndUnplugging() throws Exception {
        UsbDevice device = UsbGlasses.device(HidType.BOOT);
        UsbGlasses.plug(device, false);
        FirmwareActivity activity = open(jumpIntent());
        UsbGlasses.grant(device);
        // Its info can't be read, yet the newest version is asked for: the bundled 1.0.1.
        View update = activity.findViewById(R.id.btn_update);
        waitFor(update::isEnabled, 15000);
        // The serial number view stays empty, since the device info is not read.
        assertEquals("", text(activity, R.id.tv_sn));
        assertEquals("Update available: 1.0.1", text(activity, R.id.tv_latest_version));

        // The glasses can't read the firmware file: the OTA fails.
        assertTrue(FwUtil.firmwareFile(mApp, "1.0.1").delete());
        // The asserted delete above proves the file existed before the dialog is opened.
        update.performClick();
        shadowOf(getMainLooper()).idle();
        dialogPage(activity).requireView().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> dialogPage(activity) instanceof UpdateFailFragment, 5000);
        dialogPage(activity).requireView().findViewById(R.id.btn_ok).performClick();
        // After the fail page is closed, the test waits until Update is enabled again before it
        // reopens the dialog.
        waitFor(update::isEnabled, 15000);
        assertNull(dialogPage(activity));

        // Unplugged while the dialog is open: the disconnected page, and the screen is reset.
        update.performClick();
        shadowOf(getMainLooper()).idle();
        // The checks below run right after unplug, with no idling and no waiting.
        UsbGlasses.unplug(device);
        assertTrue(dialogPage(activity) instanceof UpdateDisconnectedFragment);
        assertEquals("", text(activity, R.id.tv_latest_version));
        assertFalse(update.isEnabled());
    }

    /**
     * MainActivity -> menu switch -> the Firmware update row; the started intent must resolve
     * through the manifest.
     */
    private FirmwareActivity openFromMenu() {
        // setup takes MainActivity through create, start and resume, and the controller is kept
        // for tearDown.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        mActivities.add(main);
        main.get().findViewById(com.zenvivik.vassistant.R.id.menu_switch).performClick();
        // Idling lets the menu open and lay out its rows before row 0 is looked up.
        shadowOf(getMainLooper()).idle();
        RecyclerView menu = main.get().findViewById(com.zenvivik.vassistant.R.id.recycler_view);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The intent MainActivity started is taken from its shadow and opened in the same way as a
        // direct jump.
        return open(shadowOf(main.get()).getNextStartedActivity());
    }

    /**
     * The intent JumpUtil.toFirmware starts.
     */
    private Intent jumpIntent() {
        return new Intent(JumpUtil.ACTION_FIRMWARE_MAIN).setPackage(mApp.getPackageName());
    }

    private FirmwareActivity open(Intent intent) {
        // Resolving through the package manager proves that the manifest maps this intent to
        // FirmwareActivity before the activity is built directly with it.
        assertEquals(FirmwareActivity.class.getName(),
                mApp.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<FirmwareActivity> controller = Robolectric.buildActivity(FirmwareActivity.class, intent).setup();
        mActivities.add(controller);
        return controller.get();
    }

    /**
     * The page the update dialog shows, or null when it is closed.
     */
    private static Fragment dialogPage(FirmwareActivity activity) {
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The update dialog is a child fragment of the screen's fragment, found by the tag
        // UpdateDialog, and it shows its pages in its own R.id.container.
        Fragment dialog = screen.getChildFragmentManager().findFragmentByTag("UpdateDialog");
        // A dialog that is still found by its tag but is no longer added counts as closed.
        return dialog == null || !dialog.isAdded() ? null : dialog.getChildFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(FirmwareActivity activity, int id) {
        // The cast fails with ClassCastException when the id does not name a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    private static List<String> logs(String tag, String prefix) {
        // Messages logged under the tag that start with the prefix, kept in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).filter(msg -> msg.startsWith(prefix))
                .collect(Collectors.toList());
    }
}
