/*
 * Landscape firmware screen that shows the base class's update flow in a title, a status line, a
 * serial number, current and latest version labels and an update button. Every override calls
 * super first, so the presenter and dialog steps run before the views change. Each view is
 * null-checked in case a callback arrives before initView has bound it.
 */
package com.zenvivik.firmware.ui;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenvivik.firmware.R;
import com.zenvivik.firmware.model.FwDeviceEntity;
import com.zenvivik.firmware.model.FwVersionEntity;
import com.zenvivik.firmware.ui.dialog.UpdateState;
import com.zenvivik.glasssdk.core.HidType;

public class LandFirmwareFragment extends BaseFirmwareFragment {

    private static final String TAG = "LandFirmwareFragment";

    private AppCompatTextView mTvTitle;
    private AppCompatTextView mTvLoading;
    private AppCompatTextView mTvSn;
    private AppCompatTextView mTvYourVersion;
    private AppCompatTextView mTvLatestVersion;
    private Button mBtnUpdate;

    @Override
    protected int layoutRes() {
        return R.layout.fw_fragment_firmware;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvLoading = view.findViewById(R.id.tv_loading);
        mTvSn = view.findViewById(R.id.tv_sn);
        mTvYourVersion = view.findViewById(R.id.tv_your_version);
        mTvLatestVersion = view.findViewById(R.id.tv_latest_version);
        mBtnUpdate = view.findViewById(R.id.btn_update);
        // The button only opens the dialog on its READY page, and flashing starts from inside the
        // dialog. It stays disabled until a download succeeds.
        mBtnUpdate.setOnClickListener(v -> {
            setDialogState(UpdateState.READY, true);
        });
        mBtnUpdate.setEnabled(false);
    }

    @Override
    protected void resetUI() {
        // Returns to the idle look used after a disconnect: button off, text fields blank, plain
        // update title.
        super.resetUI();
        if (mBtnUpdate != null) {
            mBtnUpdate.setEnabled(false);
        }
        if (mTvSn != null) {
            mTvSn.setText("");
        }
        if (mTvYourVersion != null) {
            mTvYourVersion.setText("");
        }
        if (mTvLatestVersion != null) {
            mTvLatestVersion.setText("");
        }
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.fw_update);
        }
        if (mTvLoading != null) {
            mTvLoading.setText("");
        }
    }

    @Override
    public void onUpdateStart() {
        super.onUpdateStart();
        if (mBtnUpdate != null) {
            mBtnUpdate.setEnabled(false);
        }
    }

    @Override
    public void onUpdateVersion(HidType type, String version) {
        // Replaces the version from device info with the one GlassManager reports.
        super.onUpdateVersion(type, version);
        if (mTvYourVersion != null) {
            mTvYourVersion.setText(version);
        }
    }

    @Override
    public void onDeviceSuccess(FwDeviceEntity device) {
        // By this point super has built mCurVersion and requested the version check.
        super.onDeviceSuccess(device);
        if (mTvSn != null) {
            mTvSn.setText(device.getSN());
        }
        if (mTvYourVersion != null) {
            mTvYourVersion.setText(device.getVersion());
        }
    }

    @Override
    public void onDeviceLoading() {
        super.onDeviceLoading();
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.fw_checking_for_update);
        }
        if (mTvLoading != null) {
            mTvLoading.setText(R.string.fw_checking);
        }
    }

    @Override
    public void onVersionNew(FwVersionEntity version) {
        super.onVersionNew(version);
        if (mTvLatestVersion != null) {
            mTvLatestVersion.setText(version.getVersion());
        }
    }

    @Override
    public void onVersionNone() {
        super.onVersionNone();
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.fw_up_to_date);
        }
        if (mTvLoading != null) {
            mTvLoading.setText("");
        }
        if (mTvLatestVersion != null) {
            // With no newer version, latest equals current. The label is left blank if no device
            // info has set mCurVersion, as on the BOOT path that passes null.
            mTvLatestVersion.setText(mCurVersion != null ? mCurVersion.getVersion() : "");
        }
        if (mBtnUpdate != null) {
            mBtnUpdate.setEnabled(false);
        }
    }

    @Override
    public void onDownloadSuccess() {
        // The button is enabled only here, after the download has reported success and super has
        // moved the dialog to READY.
        super.onDownloadSuccess();
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.fw_update_available);
        }
        if (mTvLoading != null) {
            mTvLoading.setText("");
        }
        if (mBtnUpdate != null) {
            mBtnUpdate.setEnabled(true);
        }
    }

    @Override
    public void onDownloadFail() {
        // A failed download drops back to the plain title with the button off. The latest label
        // keeps the version that was found.
        super.onDownloadFail();
        if (mTvTitle != null) {
            mTvTitle.setText(R.string.fw_update);
        }
        if (mTvLoading != null) {
            mTvLoading.setText("");
        }
        if (mBtnUpdate != null) {
            mBtnUpdate.setEnabled(false);
        }
    }
}
