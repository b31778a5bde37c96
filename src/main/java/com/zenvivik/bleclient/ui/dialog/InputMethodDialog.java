/*
 * Provides a full-screen dialog with a text field and a send button. Send passes non-empty text to
 * InputListener.onSend and clears the field. Key-down events go to onKeyEvent, and a touch release
 * outside any consuming view closes the dialog. The soft keyboard is opened on the field each time
 * the dialog is shown.
 */
package com.zenvivik.bleclient.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.zenvivik.bleclient.R;
import com.zenvivik.common.util.InputMethodUtil;

public class InputMethodDialog extends AlertDialog {

    private AppCompatEditText mEtInput;
    private InputListener mInputListener;

    public InputMethodDialog(Context context) {
        // The two shorter constructors both use this default theme.
        this(context, R.style.blec_InputMethodDialog);
    }

    public InputMethodDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        this(context, R.style.blec_InputMethodDialog);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public InputMethodDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blec_dialog_input_method);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window work with the soft keyboard, which the
        // edit field needs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mEtInput = findViewById(R.id.et_input);

        AppCompatTextView btnSend = findViewById(R.id.btn_send);
        if (btnSend != null) {
            btnSend.setOnClickListener((view) -> {
                if (mInputListener != null && mEtInput != null) {
                    Editable editable = mEtInput.getText();
                    // Empty input is ignored, and clearing the field after a send stops a second
                    // tap from sending the same text again.
                    if (!TextUtils.isEmpty(editable)) {
                        mInputListener.onSend(editable.toString());
                        mEtInput.setText("");
                    }
                }
            });
        }
    }

    public void setInputListener(InputListener l) {
        mInputListener = l;
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, so mEtInput is set by the time the
        // keyboard is requested.
        super.show();
        if (mEtInput != null) {
            InputMethodUtil.show(mEtInput);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key-down is forwarded, then default handling continues, so for example Back still
        // closes the dialog.
        if (mInputListener != null) {
            mInputListener.onKeyEvent(event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach this method only when no view consumed them, so a tap on empty space
        // dismisses the dialog when the finger is lifted.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    public interface InputListener {
        void onSend(String text);

        void onKeyEvent(KeyEvent event);
    }
}
