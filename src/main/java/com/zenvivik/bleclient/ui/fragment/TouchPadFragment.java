/*
 * Turns a view into a remote touch pad for a Bluetooth LE device, forwarding touches, back and
 * home keys and typed text through one ProtocolSender. On start it registers the sender with
 * BleManager and checks permissions. Once all four permissions are granted and Bluetooth and
 * location are both on, it builds a TouchPadModel that scans and connects. The model reports scan
 * and connection changes through an ITouchPadView listener, which updates the connect view and
 * sets up the sender when the link is READY. The sender can in turn ask the fragment to show or
 * hide the text input dialog.
 */
package com.zenvivik.bleclient.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.zenvivik.bleclient.R;
import com.zenvivik.bleclient.bean.event.BleDeviceListEvent;
import com.zenvivik.bleclient.bean.state.ConnectState;
import com.zenvivik.bleclient.bean.state.ScanState;
import com.zenvivik.bleclient.model.base.BleManager;
import com.zenvivik.bleclient.model.touchpad.ITouchPadView;
import com.zenvivik.bleclient.model.touchpad.TouchPadModel;
import com.zenvivik.bleclient.protocol.InputMethodEventListener;
import com.zenvivik.bleclient.protocol.ProtocolSender;
import com.zenvivik.bleclient.ui.dialog.InputMethodDialog;
import com.zenvivik.bleclient.ui.widget.ConnectView;
import com.zenvivik.common.base.BaseFragment;
import com.zenvivik.common.util.BackHandlerHelper;
import com.zenvivik.common.util.BluetoothUtil;
import com.zenvivik.common.util.JumpUtil;
import com.zenvivik.common.util.LocationUtil;
import com.zenvivik.common.util.SensorUtil;
import com.zenvivik.common.widget.CommonDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TouchPadFragment extends BaseFragment implements BackHandlerHelper.OnBackListener {
    public static final String TAG = "TouchPadFragment";

    /**
     * Created once per fragment instance, so it outlives view recreation. BleManager callbacks
     * reach it only between onStart and onStop, and it is released on DISCONNECTED and in
     * onDestroyView.
     */
    private final ProtocolSender mProtocolSender = new ProtocolSender();

    /**
     * Stays null until initBle runs after a fully successful permission check, and is set back to
     * null in onDestroyView.
     */
    private TouchPadModel mModel;
    private ConnectView mConnectView;
    private View mTouchView;
    private InputMethodDialog mInputMethodDialog;
    private CommonDialog mLocationDialog;
    private CommonDialog mBluetoothDialog;

    private ActivityResultLauncher<Intent> mBluetoothLauncher;
    /**
     * Becomes true only when permissions, Bluetooth and location all pass. While it is true,
     * checkPermission returns at once, so later onStart calls do not build a second model.
     */
    private boolean mIsCheckPermission = false;

    /**
     * Passed to the model in initBle. It turns scan and connection states into connect view
     * updates and sender setup.
     */
    private final ITouchPadView mTouchPadView = new ITouchPadView() {
        @Override
        public void onScanStateChanged(ScanState state, boolean fromUser) {
            Log.d(TAG, "onScanStateChanged = " + state + ", fromUser = " + fromUser);
            switch (state) {
                case SCANNING:
                    if (mConnectView != null) {
                        mConnectView.onScanning();
                    }
                    break;
                // A failed scan opens the device list only when the user started it; an automatic
                // scan just shows the disconnected state.
                case SCAN_FAILED:
                    updateDisconnected();
                    if (fromUser) {
                        startDeviceList();
                    }
                    break;
            }
        }

        @Override
        public void onConnectStateChanged(ConnectState state, BleDevice device, boolean fromUser) {
            switch (state) {
                case CONNECTING:
                    updateConnecting();
                    break;
                case CONNECTED:
                    updateConnected();
                    break;
                case FAILED:
                    updateDisconnected();
                    if (fromUser) {
                        startDeviceList();
                    }
                    break;
                // After release, the sender has to be initialised again on the next READY before
                // it can send anything.
                case DISCONNECTED:
                    updateDisconnected();
                    mProtocolSender.release();
                    break;
                // READY initialises the sender with the model's Ble instance and the device, then
                // reports a square size built from the touch view's shorter side. For example, a
                // 1080x1400 view sends 1080 by 1080.
                case READY:
                    if (getContext() != null && mModel != null) {
                        Ble<BleDevice> ble = mModel.ble();
                        if (ble != null) {
                            mProtocolSender.init(getContext(), ble, device);
                        }

                        if (mTouchView != null) {
                            int size = Math.min(mTouchView.getWidth(), mTouchView.getHeight());
                            mProtocolSender.sendSizeEvent(size, size);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whatever result the Bluetooth settings screen returns, the permission check runs again,
        // so turning Bluetooth on there continues the connect flow.
        mBluetoothLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (getContext() != null) {
                        checkPermission(getContext());
                    }
                });
    }

    @Override
    protected int layoutRes() {
        return R.layout.blec_fragment_touchpad;
    }

    @Override
    protected void initView(View rootView) {
        // Registered for BleDeviceListEvent here and unregistered in onDestroyView, so the
        // subscription lasts exactly as long as the view.
        EventBus.getDefault().register(this);

        mConnectView = rootView.findViewById(R.id.connect_view);
        mConnectView.setOnClickListener(view -> startDeviceList());

        mTouchView = rootView.findViewById(R.id.touch_view);
        // Every motion event is forwarded and consumed by returning true, so the view keeps
        // receiving the rest of each gesture after ACTION_DOWN.
        mTouchView.setOnTouchListener((v, event) -> {
            mProtocolSender.sendTouchEvent(event);
            return true;
        });

        View backKeyView = rootView.findViewById(R.id.iv_back_key);
        backKeyView.setOnClickListener(view -> sendKeyEvent(KeyEvent.KEYCODE_BACK));

        View homeKeyView = rootView.findViewById(R.id.iv_home_key);
        homeKeyView.setOnClickListener(view -> sendKeyEvent(KeyEvent.KEYCODE_HOME));

        // Typed text is sent with the flag set to true, and raw key events from the dialog are
        // forwarded unchanged. When the dialog appears is decided by the remote side through the
        // input method listener.
        mInputMethodDialog = new InputMethodDialog(rootView.getContext());
        mInputMethodDialog.setInputListener(new InputMethodDialog.InputListener() {
            @Override
            public void onSend(String text) {
                mProtocolSender.sendTextEvent(text, true);
            }

            @Override
            public void onKeyEvent(KeyEvent event) {
                mProtocolSender.sendKeyEvent(event);
            }
        });
        mProtocolSender.setInputMethodListener(new InputMethodEventListener() {
            @Override
            public void onInputShow() {
                Log.d(TAG, "onInputShow");
                // The isShowing checks make repeated show or hide requests from the remote do
                // nothing instead of showing the dialog twice or dismissing one that is hidden.
                if (mInputMethodDialog != null && !mInputMethodDialog.isShowing()) {
                    mInputMethodDialog.show();
                }
            }

            @Override
            public void onInputHide() {
                Log.d(TAG, "onInputHide");
                if (mInputMethodDialog != null && mInputMethodDialog.isShowing()) {
                    mInputMethodDialog.dismiss();
                }
            }
        });
        // The positive button opens location settings. Nothing here re-runs the check on return,
        // so it is retried only on the next onStart.
        mLocationDialog = LocationUtil.buildLocationDialog(rootView.getContext());
        mLocationDialog.setCallback(new CommonDialog.ICallback() {
            @Override
            public void onReady(CommonDialog dialog) {
                // The title-only style is applied each time the inner dialog is shown, and only if
                // the inner dialog already exists when onReady fires.
                Dialog innerDialog = dialog.getDialog();
                if (innerDialog != null) {
                    innerDialog.setOnShowListener(dialogInterface -> setDialogStyle(dialog));
                }
            }

            @Override
            public void onNegative(CommonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositive(CommonDialog dialog) {
                LocationUtil.jump2Settings(rootView.getContext());
                dialog.dismiss();
            }
        });

        mBluetoothDialog = BluetoothUtil.buildBluetoothDialog(rootView.getContext());
        mBluetoothDialog.setCallback(new CommonDialog.ICallback() {
            @Override
            public void onReady(CommonDialog dialog) {
                Dialog innerDialog = dialog.getDialog();
                if (innerDialog != null) {
                    innerDialog.setOnShowListener(dialogInterface -> setDialogStyle(dialog));
                }
            }

            @Override
            public void onNegative(CommonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositive(CommonDialog dialog) {
                // Opening settings through the launcher means returning from them triggers
                // checkPermission again.
                if (mBluetoothLauncher != null) {
                    BluetoothUtil.jump2Settings(TouchPadFragment.this, mBluetoothLauncher);
                }
                mBluetoothDialog.dismiss();
            }
        });
    }

    /**
     * Lets the title wrap onto two lines and hides the message, so the dialog shows only its title
     * and buttons.
     */
    private void setDialogStyle(CommonDialog dialog) {
        AppCompatTextView titleView = dialog.getTvTitle();
        if (titleView != null) {
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
        }
        AppCompatTextView messageView = dialog.getTvMessage();
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests all four permissions, then checks Bluetooth before location. Because of
     * short-circuit evaluation, if Bluetooth is off and cannot be opened, location is not checked
     * and its dialog does not appear. The flag is set only when every step passes, so any failure
     * allows a retry on the next onStart or Bluetooth settings return.
     */
    private void checkPermission(Context context) {
        if (mIsCheckPermission) return;

        XXPermissions.with(this).permission(
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION).request(new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // When all is false only part of the set was granted, and this is handled the same
                // as a denial.
                if (all) {
                    Log.d(TAG, "Bluetooth permissions obtained successfully");
                    if (checkBluetoothEnable(context)
                            && checkLocationEnable(context)) {
                        mIsCheckPermission = true;
                        initBle();
                    } else {
                        mIsCheckPermission = false;
                    }
                } else {
                    Log.e(TAG, "Failed to obtain Bluetooth permissions");
                    mIsCheckPermission = false;
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                Log.e(TAG, "Failed to obtain Bluetooth permissions");
                if (never && getActivity() != null) {
                    // If the permission application fails and it is a permission that never prompts again,
                    // guide the user to manually open the permission in the application settings page
                    XXPermissions.startPermissionActivity(getActivity(), permissions);
                }
                mIsCheckPermission = false;
            }
        });
    }

    /**
     * Each call builds a fresh model. The listener is attached with init before scanAndConnect so
     * that the first scan state reaches the view.
     */
    private void initBle() {
        mModel = new TouchPadModel();
        mModel.init(mTouchPadView);
        mModel.scanAndConnect();
    }

    /**
     * The touch view's selected state follows the link: it is set only on CONNECTED and cleared by
     * updateDisconnected.
     */
    private void updateConnected() {
        if (mConnectView != null) {
            mConnectView.onConnected();
        }
        if (mTouchView != null) {
            mTouchView.setSelected(true);
        }
    }

    private void updateConnecting() {
        if (mConnectView != null) {
            mConnectView.onConnecting();
        }
    }

    private void updateDisconnected() {
        if (mConnectView != null) {
            mConnectView.onDisconnected();
        }
        if (mTouchView != null) {
            mTouchView.setSelected(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs after super.onDestroyView, so the model is torn down only once the base class has
        // finished with the view.
        super.onDestroyView();
        // Nulling the model makes later READY callbacks skip sender setup. The cleared flag lets
        // the next onStart check again and build a new model.
        if (mModel != null) {
            mModel.destroy();
            mModel = null;
        }
        mIsCheckPermission = false;

        mProtocolSender.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so the sender does not receive BleManager callbacks
        // while the fragment is stopped.
        BleManager.getInstance().registerWrapperCallback(mProtocolSender);
        if (getContext() != null) {
            checkPermission(getContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        BleManager.getInstance().unregisterWrapperCallback(mProtocolSender);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press to the default handling rather than consuming it
        // here.
        return false;
    }

    @Override
    protected void initData(Context context) {

    }

    /**
     * Needs a context, so calls made while the fragment is detached, for example from late model
     * callbacks, do nothing.
     */
    private void startDeviceList() {
        if (getContext() != null) {
            JumpUtil.toBleDeviceList(getContext());
        }
    }

    /**
     * Sends the key code to the remote, then vibrates as feedback. The vibration is skipped when
     * no context is available, but the key is still sent.
     */
    private void sendKeyEvent(int keyCode) {
        mProtocolSender.sendKeyEvent(keyCode);
        if (getContext() != null) {
            SensorUtil.vibrate(getContext());
        }
    }

    /**
     * Delivered on the main thread because it launches the device list screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BleDeviceListEvent event) {
        startDeviceList();
    }

    /**
     * When Bluetooth is off, it first tries openBluetooth and returns true if that call reports
     * success. The settings dialog appears only when that attempt fails, and the method then
     * returns false.
     */
    private boolean checkBluetoothEnable(Context context) {
        boolean hasBluetooth = BluetoothUtil.isBluetoothEnable(context);
        Log.d(TAG, "bluetooth enable: " + hasBluetooth);
        if (!hasBluetooth) {
            boolean result = BluetoothUtil.openBluetooth(context);
            Log.d(TAG, "bluetooth enableResult: " + result);
            if (!result) {
                // The isShowing guard stops repeated checks from stacking copies of the same
                // dialog. The location check below uses the same guard.
                if (mBluetoothDialog != null && !mBluetoothDialog.isShowing()) {
                    mBluetoothDialog.show(getChildFragmentManager(), TAG);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Makes no attempt to turn location on. When it is off, it only shows the settings dialog and
     * returns false.
     */
    private boolean checkLocationEnable(Context context) {
        boolean canLocation = LocationUtil.isLocationEnable(context);
        Log.d(TAG, "location enable: " + canLocation);
        if (!canLocation) {
            if (mLocationDialog != null && !mLocationDialog.isShowing()) {
                mLocationDialog.show(getChildFragmentManager(), TAG);
            }
            return false;
        }
        return true;
    }

}
