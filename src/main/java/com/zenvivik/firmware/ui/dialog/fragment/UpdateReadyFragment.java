/*
 * Screen for the READY state that shows the current and latest firmware versions with confirm and
 * cancel buttons. Versions may arrive before or after the view exists: setVersions always stores
 * them, and initData replays the stored pair once the view is created. Confirm posts a positive
 * DialogEvent, which makes UpdateDialog call onUpdateNow without closing. Cancel posts a negative
 * one, which dismisses the dialog and reports this TAG.
 */
package com.zenvivik.firmware.ui.dialog.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.zenvivik.common.bean.event.DialogEvent;
import com.zenvivik.common.widget.CommonButton;
import com.zenvivik.firmware.R;
import com.zenvivik.firmware.model.FwVersionEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 升级准备就绪
 */
public class UpdateReadyFragment extends Fragment {
    public static final String TAG = "UpdateReadyFragment";

    private AppCompatTextView mTvYourVersion;
    private AppCompatTextView mTvLatestVersion;

    private FwVersionEntity mCurVersion;
    private FwVersionEntity mNewVersion;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fw_dialog_update_ready, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first so the text views exist when initData writes the versions.
        initView(view);
        initData();
    }

    private void initView(View view) {
        mTvYourVersion = view.findViewById(R.id.tv_your_version);
        mTvLatestVersion = view.findViewById(R.id.tv_latest_version);

        CommonButton okButton = view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(v -> EventBus.getDefault().post(new DialogEvent(TAG, true)));

        CommonButton cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(v -> EventBus.getDefault().post(new DialogEvent(TAG, false)));
    }

    private void initData() {
        setVersions(mCurVersion, mNewVersion);
    }

    public void setVersions(FwVersionEntity curVersion, FwVersionEntity newVersion) {
        mCurVersion = curVersion;
        mNewVersion = newVersion;
        // Before the fragment is attached, getString would throw, so only the fields are updated
        // and initData applies them later.
        if (!isAdded()) {
            return;
        }
        if (mTvYourVersion != null) {
            // A null version is formatted as an empty string rather than the word null.
            mTvYourVersion.setText(getString(R.string.fw_dialog_your_version, curVersion == null ? "" : curVersion.getVersion()));
        }
        if (mTvLatestVersion != null) {
            String versionStr = getString(R.string.fw_dialog_latest_version, newVersion == null ? "" : newVersion.getVersion());
            // Only the latest-version text is parsed as HTML, so markup in that string resource is
            // shown as styled text.
            mTvLatestVersion.setText(Html.fromHtml(versionStr, Html.FROM_HTML_MODE_LEGACY));
        }
    }
}
