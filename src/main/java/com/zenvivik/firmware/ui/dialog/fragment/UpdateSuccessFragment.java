/*
 * Screen for the SUCCESS state inside UpdateDialog, laid out from its own resource through
 * BaseFragment. Its OK button posts a positive DialogEvent with this TAG, after which the dialog
 * resets to DISCONNECTED, dismisses itself and reports the tag.
 */
package com.zenvivik.firmware.ui.dialog.fragment;

import android.view.View;

import com.zenvivik.common.base.BaseFragment;
import com.zenvivik.common.bean.event.DialogEvent;
import com.zenvivik.common.widget.CommonButton;
import com.zenvivik.firmware.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 升级成功
 */
public class UpdateSuccessFragment extends BaseFragment {
    public static final String TAG = "UpdateSuccessFragment";

    @Override
    protected int layoutRes() {
        return R.layout.fw_dialog_update_success;
    }

    @Override
    protected void initView(View root) {
        CommonButton okButton = root.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(v -> EventBus.getDefault().post(new DialogEvent(TAG, true)));
    }
}
