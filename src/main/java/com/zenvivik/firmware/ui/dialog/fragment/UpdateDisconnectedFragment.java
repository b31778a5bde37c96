/*
 * Screen for the DISCONNECTED state inside UpdateDialog, laid out through BaseFragment. Its single
 * OK button posts a positive DialogEvent tagged with this TAG, on which the dialog resets to
 * DISCONNECTED, dismisses itself and reports the tag to its callback.
 */
package com.zenvivik.firmware.ui.dialog.fragment;

import android.view.View;

import com.zenvivik.common.base.BaseFragment;
import com.zenvivik.common.bean.event.DialogEvent;
import com.zenvivik.common.widget.CommonButton;
import com.zenvivik.firmware.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 断开架构更新固件时，弹出来的提示框
 */
public class UpdateDisconnectedFragment extends BaseFragment {
    public static final String TAG = "UpdateDisconnectedFragment";

    @Override
    protected int layoutRes() {
        return R.layout.fw_dialog_update_disconnected;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);

        CommonButton okButton = root.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(v -> EventBus.getDefault().post(new DialogEvent(TAG, true)));

    }
}
