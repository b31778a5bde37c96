/*
 * Screen for the FAIL state inside UpdateDialog, laid out from its own resource through
 * BaseFragment. The OK button posts a positive DialogEvent with this TAG, on which the dialog
 * resets to DISCONNECTED, dismisses itself and passes the tag to its callback.
 */
package com.zenvivik.firmware.ui.dialog.fragment;

import android.view.View;

import com.zenvivik.common.base.BaseFragment;
import com.zenvivik.common.bean.event.DialogEvent;
import com.zenvivik.common.widget.CommonButton;
import com.zenvivik.firmware.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 升级失败
 */
public class UpdateFailFragment extends BaseFragment {
    public static final String TAG = "UpdateFailFragment";

    @Override
    protected int layoutRes() {
        return R.layout.fw_dialog_update_fail;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        CommonButton okButton = root.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(v -> EventBus.getDefault().post(new DialogEvent(TAG, true)));
    }
}
