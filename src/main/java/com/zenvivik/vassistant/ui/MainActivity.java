package com.zenvivik.vassistant.ui;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenvivik.bleclient.bean.event.BleDeviceListEvent;
import com.zenvivik.bleclient.ui.fragment.TouchPadFragment;
import com.zenvivik.common.base.BaseActivity;
import com.zenvivik.common.util.BackHandlerHelper;
import com.zenvivik.vassistant.R;
import com.zenvivik.vassistant.ui.fragment.MenuFragment;
import com.zenvivik.vassistant.ui.widget.MenuSwitch;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts the touchpad and the menu in one container and switches between them with the menu switch.
 */
public class MainActivity extends BaseActivity {
    private TouchPadFragment mTouchPadFragment = new TouchPadFragment();
    private MenuFragment mMenuFragment = new MenuFragment();

    private MenuSwitch mMenuSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    private void initView() {
        mMenuSwitch = findViewById(R.id.menu_switch);
        // Every setSelected call on the switch lands here, including the one at the end of
        // initView.
        mMenuSwitch.setSwitchListener((isOpen) -> {
            switchMenu(isOpen);
        });

        AppCompatImageView ivBle = findViewById(R.id.iv_ble);
        ivBle.setOnClickListener((v) -> {
            EventBus.getDefault().post(new BleDeviceListEvent());
        });

        FragmentManager manager = getSupportFragmentManager();
        // Both fragments are added once and afterwards only shown or hidden, so each keeps its
        // state while the other is on screen. A recreated activity uses the ones the manager
        // restored.
        if (manager.findFragmentByTag(MenuFragment.TAG) != null) {
            mTouchPadFragment = (TouchPadFragment) manager.findFragmentByTag(TouchPadFragment.TAG);
            mMenuFragment = (MenuFragment) manager.findFragmentByTag(MenuFragment.TAG);
        } else {
            manager.beginTransaction()
                    .add(R.id.container, mTouchPadFragment, TouchPadFragment.TAG)
                    .add(R.id.container, mMenuFragment, MenuFragment.TAG)
                    .commit();
        }
        // Runs after the listener is set, so it shows the touchpad and hides the menu in a second
        // transaction queued after the add. Without it both fragments stay visible in the
        // container.
        mMenuSwitch.setSelected(false);
    }

    private void switchMenu(boolean open) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (open) {
            transaction.show(mMenuFragment).hide(mTouchPadFragment).commit();
        } else {
            transaction.show(mTouchPadFragment).hide(mMenuFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the helper first. An open menu is closed by resetting the switch, which also
        // swaps back to the touchpad. Default back handling runs only when no fragment consumed it.
        boolean handled = BackHandlerHelper.handleBackPress(this);
        if (mMenuSwitch != null && mMenuSwitch.isSelected()) {
            mMenuSwitch.setSelected(false);
            return;
        }
        if (!handled) {
            super.onBackPressed();
        }
    }
}
