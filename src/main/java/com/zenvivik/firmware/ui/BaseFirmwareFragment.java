/*
 * Runs the firmware-update screen for a connected glasses device; an orientation-specific subclass
 * adds only its own views. GlassManager reports connection and flashing events, and FwPresenter
 * reports device info, version check and download results. Each successful result starts the next
 * step: connect, read device info, look up a newer version, download it, then let the user flash
 * it from UpdateDialog. mHidDevice, mCurVersion and mNewVersion carry state between these
 * callbacks, and update() needs both the device and the new version set. Subclass overrides call
 * super first so this chain keeps running.
 */
package com.zenvivik.firmware.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.zenvivik.common.base.BaseFragment;
import com.zenvivik.firmware.model.FwContract;
import com.zenvivik.firmware.model.FwDeviceEntity;
import com.zenvivik.firmware.model.FwModel;
import com.zenvivik.firmware.model.FwPresenter;
import com.zenvivik.firmware.model.FwVersionEntity;
import com.zenvivik.firmware.ui.dialog.UpdateDialog;
import com.zenvivik.firmware.ui.dialog.UpdateState;
import com.zenvivik.firmware.ui.dialog.fragment.UpdateFailFragment;
import com.zenvivik.firmware.ui.dialog.fragment.UpdateSuccessFragment;
import com.zenvivik.firmware.util.FwUtil;
import com.zenvivik.glasssdk.core.GlassManager;
import com.zenvivik.glasssdk.core.HidDevice;
import com.zenvivik.glasssdk.core.HidType;
import com.zenvivik.glasssdk.core.IGlassCallback;
import com.zenvivik.glasssdk.core.UpdateType;

public abstract class BaseFirmwareFragment extends BaseFragment implements FwContract.View, IGlassCallback {

    private static final String TAG = "BaseFirmwareFragment";

    /**
     * One dialog per fragment, reused for every page; setDialogState switches its page and only
     * opens it when asked to.
     */
    private final UpdateDialog mUpdateDialog = new UpdateDialog();

    protected FwPresenter mPresenter;
    protected HidDevice mHidDevice;

    /**
     * 当前版本
     */
    protected FwVersionEntity mCurVersion;
    /**
     * 新版本
     */
    protected FwVersionEntity mNewVersion;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // "Update now" starts flashing. Dismissing the success or fail page reads device info
        // again, so the shown version reflects what is now on the device.
        mUpdateDialog.setCallback(new UpdateDialog.ICallback() {
            @Override
            public void onUpdateNow() {
                update();
            }

            @Override
            public void onDismiss(final String name) {
                switch (name) {
                    case UpdateFailFragment.TAG:
                    case UpdateSuccessFragment.TAG:
                        if (mPresenter != null) {
                            mPresenter.deviceInfo();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initData(Context context) {
        super.initData(context);
        mPresenter = new FwPresenter(new FwModel(), this);
        // The callback is registered before init, so any event raised during init already has this
        // fragment as its receiver.
        GlassManager.getInstance().setCallback(this);
        GlassManager.getInstance().init(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the SDK with the view and closes the dialog if it is still open, so it does not
        // outlive the views it reports to.
        GlassManager.getInstance().release(getContext());
        hideDialog();
    }

    protected void update() {
        Log.d(TAG, "update, " + mHidDevice + ", " + mNewVersion);
        // Does nothing until a device is connected and a newer version has been found. The file
        // path comes from FwUtil and the same version string that onVersionNew passed to download.
        if (mNewVersion != null && mHidDevice != null) {
            GlassManager.getInstance().update(mHidDevice, FwUtil.firmwareFile(getContext(), mNewVersion.getVersion()));
        }
    }

    /**
     * 更新Dialog内容
     */
    protected void setDialogState(final UpdateState state, boolean show) {
        Log.d(TAG, "setDialogState: " + state + ", show: " + show);
        // The page is updated even when the dialog is hidden, so a later show opens on the latest
        // page. With show=false an open dialog stays open and a closed one stays closed, and an
        // open dialog is never shown a second time.
        mUpdateDialog.setState(state);
        if (show && !mUpdateDialog.isShowing()) {
            mUpdateDialog.show(getChildFragmentManager(), UpdateDialog.TAG);
        }
    }

    protected void hideDialog() {
        if (mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
        }
    }

    /**
     * 界面复位
     */
    protected void resetUI() {

    }

    @Override
    public void onConnected(HidDevice device) {
        Log.d(TAG, "onConnected: " + device);
        // The device is kept for update() whatever its type, but only APP and BOOT connections
        // start a device-info read.
        mHidDevice = device;
        switch (device.getType()) {
            case APP:
            case BOOT:
                if (mPresenter != null) {
                    mPresenter.deviceInfo(true);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDisconnected(HidDevice device) {
        Log.d(TAG, "onDisconnected: " + device);
        switch (device.getType()) {
            case APP:
            case BOOT:
                // Only APP or BOOT disconnects clear the device. The dialog moves to DISCONNECTED
                // without popping up, and subclasses blank their views in resetUI.
                mHidDevice = null;
                setDialogState(UpdateState.DISCONNECTED, false);
                resetUI();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPermission(HidDevice device, boolean accept) {
        Log.d(TAG, "onPermission device = " + device + ", granted = " + accept);
    }

    @Override
    public void onEvent(int event, byte[] data) {
        Log.d(TAG, "onEvent: " + event);
    }

    @Override
    public void onImu(byte[] data) {
        Log.d(TAG, "onImu");
    }

    @Override
    public void onUpdateStart() {
        Log.d(TAG, "onUpdateStart");
        setDialogState(UpdateState.UPDATING, false);
    }

    @Override
    public void onUpdateProgress(UpdateType type, int progress) {
        Log.d(TAG, "onUpdateProgress type = " + type + ", progress = " + progress);
        mUpdateDialog.setProgress(type, progress);
    }

    @Override
    public void onUpdateFinish(boolean success) {
        Log.e(TAG, "onUpdateFinish: " + success);
        setDialogState(success ? UpdateState.SUCCESS : UpdateState.FAIL, false);
    }

    @Override
    public void onUpdateVersion(HidType type, String version) {
        Log.d(TAG, "onUpdateVersion type = " + type + ", version = " + version);
    }

    @Override
    public void onDeviceLoading() {
        Log.d(TAG, "onDeviceLoading");
    }

    @Override
    public void onDeviceSuccess(FwDeviceEntity device) {
        Log.e(TAG, "onDeviceSuccess: " + device);
        // A fresh entity is built from the three version fields of the device info each time. It
        // seeds the new-version lookup and later the dialog's current-version display.
        mCurVersion = new FwVersionEntity();
        mCurVersion.setVersion(device.getVersion());
        mCurVersion.setVersionCode(device.getVersionCode());
        mCurVersion.setVersion7911(device.getVersion7911());
        if (mPresenter != null) {
            mPresenter.newVersion(mCurVersion);
        }
    }

    @Override
    public void onDeviceFail() {
        HidDevice device = GlassManager.getInstance().getConnectedDevice();
        Log.e(TAG, "onDeviceFail, connected device: " + device);
        // When device info fails, a device in BOOT mode still gets a version lookup with no
        // current version. With an APP device or no device, the chain stops here.
        if (mPresenter != null && device != null && device.getType() == HidType.BOOT) {
            mPresenter.newVersion(null);
        }
    }

    @Override
    public void onVersionLoading() {
        Log.d(TAG, "onVersionLoading");
    }

    @Override
    public void onVersionNew(FwVersionEntity version) {
        Log.e(TAG, "onVersionNew: " + version);
        // Kept for update() and the dialog, then downloaded at once without asking the user.
        mNewVersion = version;
        if (mPresenter != null) {
            mPresenter.download(version);
        }
    }

    @Override
    public void onVersionNone() {
        Log.e(TAG, "onVersionNone");
    }

    @Override
    public void onDownloadStart() {
        Log.d(TAG, "onDownloadStart");
    }

    @Override
    public void onDownloading(int percent) {
        Log.d(TAG, "onDownloading: " + percent);

    }

    @Override
    public void onDownloadSuccess() {
        Log.e(TAG, "onDownloadSuccess");
        // READY is set without opening the dialog; the subclass enables its button, and the click
        // opens the dialog on this page with both versions filled in.
        setDialogState(UpdateState.READY, false);
        mUpdateDialog.setVersions(mCurVersion, mNewVersion);
    }

    @Override
    public void onDownloadFail() {
        Log.e(TAG, "onDownloadFail");
    }
}
