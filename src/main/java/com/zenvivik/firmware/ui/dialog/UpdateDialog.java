/*
 * Shows the firmware-update popup, a non-cancelable DialogFragment that swaps one of five child
 * fragments into its container, with a matching logo, according to the current UpdateState.
 * Callers push versions, progress and state. setState moves only to a state of equal or higher
 * level unless forced, so a late lower-level call cannot replace a result screen. The child
 * fragments report button taps as DialogEvents over EventBus, which this dialog receives on the
 * main thread while its view exists. It then dismisses itself or asks the ICallback to start the
 * update.
 */
package com.zenvivik.firmware.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenvivik.common.R;
import com.zenvivik.common.bean.event.DialogEvent;
import com.zenvivik.firmware.model.FwVersionEntity;
import com.zenvivik.firmware.ui.dialog.fragment.UpdateDisconnectedFragment;
import com.zenvivik.firmware.ui.dialog.fragment.UpdateFailFragment;
import com.zenvivik.firmware.ui.dialog.fragment.UpdateReadyFragment;
import com.zenvivik.firmware.ui.dialog.fragment.UpdateSuccessFragment;
import com.zenvivik.firmware.ui.dialog.fragment.UpdatingFragment;
import com.zenvivik.glasssdk.core.UpdateType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 断开连接、可更新、更新中、更新成功、更新失败的弹框
 */
public class UpdateDialog extends DialogFragment {
    public static final String TAG = "UpdateDialog";

    private AppCompatImageView mIvLogo;
    /**
     * Starts at DISCONNECTED and survives view recreation; onViewCreated shows whatever state is
     * stored here.
     */
    private UpdateState mState = UpdateState.DISCONNECTED;

    /**
     * These fields hold versions set before the view exists, so initView can pass them to the
     * ready fragment it creates.
     */
    private FwVersionEntity mCurVersion;
    private FwVersionEntity mNewVersion;

    // 断开总架构的提示弹框
    private UpdateDisconnectedFragment mDisconnectedFragment;
    // 可更新的弹框
    private UpdateReadyFragment mReadyFragment;
    // 更新中的弹框
    private UpdatingFragment mUpdatingFragment;
    // 更新失败的弹框
    private UpdateFailFragment mFailFragment;
    // 更新成功的弹框
    private UpdateSuccessFragment mSuccessFragment;

    /**
     * Optional: every use checks for null, so without a callback the events only change the dialog
     * itself.
     */
    private ICallback mCallback;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Both flags are off, so back presses and outside taps do not close it; dismissal is left
        // to the event handler below or to callers.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before onCreateDialog builds the dialog, for the CommonDialog
        // theme to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommonDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.zenvivik.firmware.R.layout.fw_dialog_update, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first because setState puts into the container the fragments it
        // creates; the stored state is shown now because setState calls made before the view
        // existed only recorded it.
        initView(view);
        EventBus.getDefault().register(this);
        setState(mState, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the fixed window size is applied again each time the dialog
        // becomes visible.
        initDialogWidthHeight();
    }

    /**
     * 设置 Dialog 宽高
     */
    private void initDialogWidthHeight() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        // Both sizes come from dimension resources in pixels, giving the window a fixed size
        // rather than wrapping its content.
        int width = getResources().getDimensionPixelOffset(com.zenvivik.firmware.R.dimen.fw_dialog_max_width);
        int height = getResources().getDimensionPixelOffset(com.zenvivik.firmware.R.dimen.fw_dialog_max_height);
        dialog.getWindow().setLayout(width, height);
    }

    private void initView(View view) {
        mIvLogo = view.findViewById(com.zenvivik.firmware.R.id.iv_logo);

        // Each view creation makes fresh child fragment instances, replacing any from an earlier
        // view.
        mDisconnectedFragment = new UpdateDisconnectedFragment();
        mReadyFragment = new UpdateReadyFragment();
        mUpdatingFragment = new UpdatingFragment();
        mFailFragment = new UpdateFailFragment();
        mSuccessFragment = new UpdateSuccessFragment();


        // Pushes versions received before the view existed into the newly created ready fragment.
        setVersions(mCurVersion, mNewVersion);
    }

    /**
     * 设置升级进度
     */
    public void setProgress(UpdateType updateType, int progress) {
        // Progress is dropped unless the updating fragment is attached, for example while the
        // dialog still shows READY.
        if (mUpdatingFragment != null && mUpdatingFragment.isAdded()) {
            mUpdatingFragment.setProgress(updateType, progress);
        }
    }

    /**
     * 弹框是否正在显示
     */
    public boolean isShowing() {
        // A fragment that is not added, or has no dialog yet, counts as not showing.
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so events posted while no view exists are
        // not delivered here.
        EventBus.getDefault().unregister(this);
    }


    /**
     * The host implements this to start the update and to learn which child fragment's button
     * closed the dialog.
     */
    public interface ICallback {
        void onUpdateNow();

        void onDismiss(String tag);
    }

    // region setter/getter


    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    public UpdateState getState() {
        return mState;
    }

    public void setVersions(FwVersionEntity curVersion, FwVersionEntity newVersion) {
        Log.d(TAG, "setVersions, curVersion: " + curVersion + ", newVersion: " + newVersion);
        mCurVersion = curVersion;
        mNewVersion = newVersion;
        // The ready fragment is null until initView; the stored fields carry the versions until
        // then.
        if (mReadyFragment != null) {
            mReadyFragment.setVersions(curVersion, newVersion);
        }
    }

    /**
     * 设置展示状态
     */
    public void setState(UpdateState state) {
        // Public calls respect the level order: after SUCCESS (level 3), a call with UPDATING
        // (level 2) is ignored, while FAIL (also level 3) replaces it.
        setState(state, false);
    }

    /**
     * 设置展示状态
     * @param force 是否强制更新状态（忽略状态等级）
     */
    private void setState(UpdateState state, boolean force) {
        Log.d(TAG, "setState: " + state
                + ", curState: " + getState()
                + ", force: " + force
                + ", isAdd: " + isAdded());
        // 状态降级时，什么都不做
        if (!force && state.getLevel() < mState.getLevel()) {
            return;
        }
        // The state is stored even when the fragment is not added, so onViewCreated can show it
        // later.
        mState = state;

        if (!isAdded()) {
            return;
        }
        // Each call builds a new transaction and each case commits it at most once; replace
        // removes whichever child is currently in the container.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (mState) {
            case DISCONNECTED:
                if (mDisconnectedFragment != null) {
                    transaction.replace(com.zenvivik.firmware.R.id.container, mDisconnectedFragment).commit();
                }
                if (mIvLogo != null) {
                    mIvLogo.setImageResource(com.zenvivik.firmware.R.drawable.fw_dialog_disconnected);
                }
                break;
            case READY:
                if (mReadyFragment != null) {
                    transaction.replace(com.zenvivik.firmware.R.id.container, mReadyFragment).commit();
                }
                if (mIvLogo != null) {
                    mIvLogo.setImageResource(com.zenvivik.firmware.R.drawable.fw_dialog_update);
                }
                break;
            case UPDATING:
                if (mUpdatingFragment != null) {
                    transaction.replace(com.zenvivik.firmware.R.id.container, mUpdatingFragment).commit();
                }
                if (mIvLogo != null) {
                    mIvLogo.setImageResource(com.zenvivik.firmware.R.drawable.fw_dialog_update);
                }
                break;
            case FAIL:
                if (mFailFragment != null) {
                    transaction.replace(com.zenvivik.firmware.R.id.container, mFailFragment).commit();
                }
                if (mIvLogo != null) {
                    mIvLogo.setImageResource(com.zenvivik.firmware.R.drawable.fw_dialog_fail);
                }
                break;
            case SUCCESS:
                if (mSuccessFragment != null) {
                    transaction.replace(com.zenvivik.firmware.R.id.container, mSuccessFragment).commit();
                }
                if (mIvLogo != null) {
                    mIvLogo.setImageResource(com.zenvivik.firmware.R.drawable.fw_dialog_success);
                }
                break;
        }
    }

    // endregion

    // region 事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DialogEvent event) {
        // Tags from other screens match no case and are ignored.
        switch (event.getTag()) {
            case UpdateDisconnectedFragment.TAG:
            case UpdateSuccessFragment.TAG:
            case UpdateFailFragment.TAG:
                // Forcing DISCONNECTED, the lowest level, lets any later setState take effect when
                // the dialog is shown again; after SUCCESS (level 3) an unforced move to level 1
                // would be refused.
                setState(UpdateState.DISCONNECTED, true);
                dismiss();
                if (mCallback != null) {
                    mCallback.onDismiss(event.getTag());
                }
                break;
            // A positive tap only calls onUpdateNow and keeps the dialog open; moving to UPDATING
            // is left to later setState calls.
            case UpdateReadyFragment.TAG:
                if (event.isPositive()) {
                    if (mCallback != null) {
                        mCallback.onUpdateNow();
                    }
                } else {
                    dismiss();
                    if (mCallback != null) {
                        mCallback.onDismiss(event.getTag());
                    }
                }
        }
    }

    // endregion

}
