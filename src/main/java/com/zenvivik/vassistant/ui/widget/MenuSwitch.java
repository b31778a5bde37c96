/*
 * An image button that toggles between open and closed on each click, swapping its icon and
 * telling a listener the new state.
 */
package com.zenvivik.vassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvivik.vassistant.R;

public class MenuSwitch extends AppCompatImageView {

    public interface SwitchListener {
        void onSwitch(boolean isOpen);
    }

    private SwitchListener mSwitchListener;

    public MenuSwitch(Context context) {
        this(context, null);
    }

    public MenuSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSelected(false);
        setClickable(true);
        // Clicks flip the selected state through the overridden setSelected, so the icon and the
        // listener update as well.
        setOnClickListener(v -> v.setSelected(!v.isSelected()));
    }

    /**
     * Swaps the icon and calls the listener on every call, even when the state is unchanged. The
     * call in the constructor reaches no listener because none has been set yet.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        switchMenu(selected);
    }

    private void switchMenu(boolean isSelected) {
        if (isSelected) {
            setImageResource(R.drawable.ic_menu_close);
        } else {
            setImageResource(R.drawable.ic_menu_open);
        }

        if (mSwitchListener != null) {
            mSwitchListener.onSwitch(isSelected);
        }
    }

    public void setSwitchListener(SwitchListener listener) {
        this.mSwitchListener = listener;
    }
}
