/*
 * Shows a dialog built from the common_dialog layout and the CommonDialog style, with a logo, a
 * title, a message and up to two buttons. The setters keep text and button visibility in fields
 * and also push them to the views once those exist, so they may be called before or after the
 * dialog is shown; initView reapplies the kept values once the layout is inflated. After the views
 * are bound, onViewCreated calls onReady, and button clicks report through onPositive or
 * onNegative. Neither click dismisses the dialog, so the callback has to do that.
 */
package com.zenvivik.common.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.zenvivik.common.R;

public class CommonDialog extends DialogFragment {

    private AppCompatImageView mIvLogo;

    private AppCompatTextView mTvTitle;
    private AppCompatTextView mTvMessage;

    private CommonButton mPositiveBtn;
    private CommonButton mNegativeBtn;


    /**
     * Pending values; a null leaves the layout's own text in place, both when the views are bound
     * and in the setters.
     */
    private String mTitle;
    private String mMessage;
    private String mPositiveText;
    private String mNegativeText;

    /**
     * Both buttons show unless a setter turns them off; the flag is kept so it also applies to
     * views created later.
     */
    private boolean mIsPositiveVisible = true;
    private boolean mIsNegativeVisible = true;

    /**
     * Each method receives the dialog instance, so one callback object can serve several dialogs
     * and dismiss the one that fired.
     */
    public interface ICallback {
        void onReady(CommonDialog commonDialog);

        void onPositive(CommonDialog commonDialog);

        void onNegative(CommonDialog commonDialog);
    }

    private ICallback mCallback;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Neither outside touches nor the back key close the dialog, so it only goes away through
        // code such as a button callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the Dialog; setting it after
        // the Dialog exists has no effect on it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommonDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Runs after initView, so the callback can already reach the bound views through
        // getTvTitle and getTvMessage.
        if (mCallback != null) mCallback.onReady(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart, when the dialog window exists, so the fixed dimension values replace
        // the window's default size.
        initDialogWidthHeight();
    }

    /**
     * 设置弹窗的宽高
     */
    private void initDialogWidthHeight() {
        Dialog dialog = getDialog();
        if (dialog == null) return;
        // Both sides come from dimension resources and are applied as exact pixel sizes, not as
        // upper limits.
        int w = getResources().getDimensionPixelOffset(R.dimen.common_dialog_max_width);
        int h = getResources().getDimensionPixelOffset(R.dimen.common_dialog_max_height);
        Window window = dialog.getWindow();
        window.setLayout(w, h);
    }

    private void initView(View view) {
        mIvLogo = view.findViewById(R.id.iv_logo);

        mTvTitle = view.findViewById(R.id.tv_title);
        if (mTvTitle != null && mTitle != null) {
            mTvTitle.setText(mTitle);
        }

        mTvMessage = view.findViewById(R.id.tv_message);
        if (mTvMessage != null && mMessage != null) {
            mTvMessage.setText(mMessage);
        }

        mPositiveBtn = view.findViewById(R.id.btn_positive);
        mPositiveBtn.setOnClickListener(v -> {
            if (mCallback != null) mCallback.onPositive(this);
        });
        if (mPositiveText != null) {
            mPositiveBtn.setText(mPositiveText);
        }
        if (mPositiveBtn != null) {
            mPositiveBtn.setVisibility(mIsPositiveVisible ? View.VISIBLE : View.GONE);
        }

        mNegativeBtn = view.findViewById(R.id.btn_negative);
        mNegativeBtn.setOnClickListener(v -> {
            if (mCallback != null) mCallback.onNegative(this);
        });
        if (mNegativeText != null) {
            mNegativeBtn.setText(mNegativeText);
        }
        if (mNegativeBtn != null) {
            mNegativeBtn.setVisibility(mIsNegativeVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True only while the fragment is attached and its dialog is on screen; false before show and
     * after the fragment is removed.
     */
    public boolean isShowing() {
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setCallback(ICallback iCallback) {
        mCallback = iCallback;
    }

    /**
     * Pattern shared by the text and visibility setters below: store the value, then update the
     * view only if initView has already bound it.
     */
    public void setPositiveText(String positiveText) {
        mPositiveText = positiveText;
        if (mPositiveBtn != null && positiveText != null) {
            mPositiveBtn.setText(positiveText);
        }
    }

    public void setNegativeText(String negativeText) {
        mNegativeText = negativeText;
        if (mNegativeBtn != null && negativeText != null) {
            mNegativeBtn.setText(negativeText);
        }
    }

    public void setPositiveVisible(boolean positiveVisible) {
        mIsPositiveVisible = positiveVisible;
        if (mPositiveBtn == null) return;
        mPositiveBtn.setVisibility(positiveVisible ? View.VISIBLE : View.GONE);
    }

    public void setNegativeVisible(boolean negativeVisible) {
        mIsNegativeVisible = negativeVisible;
        if (mNegativeBtn == null) return;
        mNegativeBtn.setVisibility(negativeVisible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        mTitle = title;
        if (mTvTitle != null && title != null) {
            mTvTitle.setText(title);
        }
    }

    public void setMessage(String message) {
        mMessage = message;
        if (mTvMessage != null && message != null) {
            mTvMessage.setText(message);
        }
    }

    public AppCompatTextView getTvTitle() {
        return mTvTitle;
    }

    public AppCompatTextView getTvMessage() {
        return mTvMessage;
    }
}
