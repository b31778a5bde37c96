/*
 * Portrait firmware screen with a back title bar, serial and version labels and an update button,
 * following the same pattern as the landscape screen: super first, then null-checked view updates.
 * Status messages go into the latest-version label, built from format strings that take a version,
 * instead of into separate title and loading views.
 */
package com.zenvivik.firmware.ui;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenvivik.common.widget.TitleBar;
import com.zenvivik.firmware.R;
import com.zenvivik.firmware.model.FwDeviceEntity;
import com.zenvivik.firmware.model.FwVersionEntity;
import com.zenvivik.firmware.ui.dialog.UpdateState;
import com.zenvivik.glasssdk.core.HidType;

public class PortraitFirmwareFragment extends BaseFirmwareFragment {

    private static final String TAG = "PortraitFirmwareFragment";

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
        mTvSn = view.findViewById(R.id.tv_sn);
        mTvYourVersion = view.findViewById(R.id.tv_your_version);
        mTvLatestVersion = view.findViewById(R.id.tv_latest_version);
        mBtnUpdate = view.findViewById(R.id.btn_update);
        // Opens the dialog on its READY page and does not flash by itself. The button stays
        // disabled until a download succeeds.
        mBtnUpdate.setOnClickListener(v -> {
            setDialogState(UpdateState.READY, true);
        });
        mBtnUpdate.setEnabled(false);
        TitleBar titleBar = view.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.fw_update);
        titleBar.showStartIcon(true);
        // The start icon acts as back, guarded because getActivity() returns null once the
        // fragment is detached.
        titleBar.setStartIconListener(v->{
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void resetUI() {
        // Clears the labels and disables the button after an APP or BOOT disconnect.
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
        super.onUpdateVersion(type, version);
        if (mTvYourVersion != null) {
            mTvYourVersion.setText(version);
        }
    }

    @Override
    public void onDeviceSuccess(FwDeviceEntity device) {
        super.onDeviceSuccess(device);
        if (mTvSn != null) {
            mTvSn.setText(device.getSN());
        }
        if (mTvYourVersion != null) {
            mTvYourVersion.setText(device.getVersion());
        }
    }

    @Override
    public void onVersionNew(FwVersionEntity version) {
        super.onVersionNew(version);
        if (mTvLatestVersion != null) {
            // fw_update_available is used as a format here, with the new version string filling
            // its argument.
            mTvLatestVersion.setText(getString(R.string.fw_update_available, version.getVersion()));
        }
    }

    @Override
    public void onVersionNone() {
        super.onVersionNone();
        if (mTvLatestVersion != null) {
            // Formats the current version as the latest, with an empty argument when mCurVersion
            // has not been set.
            mTvLatestVersion.setText(getString(R.string.fw_up_to_date, mCurVersion == null ? "" : mCurVersion.getVersion()));
        }
        if (mBtnUpdate != null) {
            mBtnUpdate.setEnabled(false);
        }
    }

    @Override
    public void onDownloadSuccess() {
        super.onDownloadSuccess();
        if (mBtnUpdate != null) {
            // Update becomes possible only after the download reports success.
            mBtnUpdate.setEnabled(true);
        }
    }

    @Override
    public void onDownloadFail() {
        super.onDownloadFail();
        if (mBtnUpdate != null) {
            // A failed download leaves the button off, so the dialog cannot be opened on a version
            // with no downloaded file.
            mBtnUpdate.setEnabled(false);
        }
    }
}
