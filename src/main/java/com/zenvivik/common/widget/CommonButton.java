/*
 * An AppCompatButton with no behaviour of its own; its three constructors pass straight to the
 * superclass, so it can be made in code or inflated from XML with attributes and a default style.
 */
package com.zenvivik.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button; its look comes from the styles (PageButton, CommonDialogButton).
 */
public class CommonButton extends AppCompatButton {

    public CommonButton(@NonNull Context context) {
        super(context);
    }

    public CommonButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
