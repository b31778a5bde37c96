/*
 * Title bar widget that inflates the common_title_bar layout into itself and exposes a title text
 * and a leading icon. Every constructor funnels into the four-argument one, which binds both views
 * once. Each setter does nothing when the layout lacks the matching view.
 */
package com.zenvivik.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenvivik.common.R;

public class TitleBar extends ConstraintLayout {
    private final AppCompatTextView mTvTitle;
    private final AppCompatImageView mIvStart;

    public TitleBar(@NonNull Context context) {
        this(context, null);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflated with this bar as root and attached, so the layout's views belong to the bar
        // before findViewById runs below.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this);
        mTvTitle = findViewById(R.id.tv_title);
        mIvStart = findViewById(R.id.iv_start);
    }

    public void setTitle(CharSequence title) {
        if (mTvTitle == null) return;
        mTvTitle.setText(title);
    }

    public final void setTitle(@StringRes int resId) {
        if (mTvTitle == null) return;
        mTvTitle.setText(resId);
    }

    public AppCompatTextView getTvTitle() {
        return mTvTitle;
    }

    public void setStartIcon(@DrawableRes int resId) {
        if (mIvStart == null) return;
        mIvStart.setImageResource(resId);
    }

    public void setStartIcon(Drawable drawable) {
        if (mIvStart == null) return;
        mIvStart.setImageDrawable(drawable);
    }

    public AppCompatImageView getStartIcon() {
        return mIvStart;
    }

    public void showStartIcon(boolean show) {
        if (mIvStart == null) return;
        // INVISIBLE rather than GONE keeps the icon's space, so views constrained to it do not
        // shift when it is hidden.
        mIvStart.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setStartIconListener(OnClickListener listener) {
        if (mIvStart == null) return;
        mIvStart.setOnClickListener(listener);
    }

    /**
     * Applies the same padding to left and right and keeps the current top and bottom padding; for
     * example, 16 gives 16 px on both sides.
     */
    public void setIconPaddingHor(int padding) {
        if (mIvStart == null) return;
        mIvStart.setPadding(padding, mIvStart.getPaddingTop(),
                padding, mIvStart.getPaddingBottom());
    }
}
