/*
 * Sends local input to a BLE peripheral through the Ble library and handles notifications coming
 * back. init must run first: it stores the Ble instance and device, writes ProtocolConstant.SIGN,
 * starts a single writer thread that drains queued mouse packets, and wires a
 * GestureDetectorManager. Mouse events from that manager go to the queue, and its key events go
 * through writeQueue. Other sends use queued request tasks, or writeEntity for text.
 * Read-characteristic changes carrying input method events are passed to a listener on the main
 * thread. release nulls the device state, which turns every send into a no-op and ends the writer
 * loop.
 */
package com.zenvivik.bleclient.protocol;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.wrapper.BleWrapperCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.EntityData;
import cn.com.heaton.blelibrary.ble.queue.RequestTask;

import com.zenvivik.ble.protocol.EventId;
import com.zenvivik.ble.protocol.ProtocolConstant;
import com.zenvivik.ble.protocol.UUIDS;
import com.zenvivik.ble.protocol.base.BaseIndex;
import com.zenvivik.ble.protocol.event.inputmethod.InputMethodEvent;
import com.zenvivik.ble.protocol.event.inputmethod.InputMethodEventProtocol;
import com.zenvivik.ble.protocol.event.key.KeyEventProtocol;
import com.zenvivik.ble.protocol.event.mouse.MouseEvent;
import com.zenvivik.ble.protocol.event.mouse.MouseEventProtocol;
import com.zenvivik.ble.protocol.event.size.SizeEventProtocol;
import com.zenvivik.ble.protocol.event.text.TextEvent;
import com.zenvivik.ble.protocol.event.text.TextEventProtocol;
import com.zenvivik.ble.protocol.event.touch.TouchEventProtocol;
import com.zenvivik.ble.protocol.util.BleByteUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class ProtocolSender extends BleWrapperCallback<BleDevice> {

    private static final String TAG = "ProtocolSender";

    private InputMethodEventListener mInputMethodListener;
    private Ble<BleDevice> mBle;
    private BleDevice mDevice;
    private ExecutorService mMouseEventExecutor;
    /**
     * An unbounded queue filled by gesture callbacks and emptied only by the writer thread started
     * in init.
     */
    private final LinkedBlockingQueue<byte[]> mMouseEventQueue = new LinkedBlockingQueue<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private GestureDetectorManager mGestureDetectorManager;

    public void init(Context context, Ble<BleDevice> ble, BleDevice device) {
        mBle = ble;
        mDevice = device;
        // The sign packet goes out before the writer thread and gesture handling exist, with no
        // callback.
        ble.write(device, ProtocolConstant.SIGN, null);
        mMouseEventExecutor = Executors.newSingleThreadExecutor();
        mMouseEventExecutor.execute(() -> {
            // take blocks, so after release the loop ends only when shutdownNow interrupts it: the
            // InterruptedException is caught, isReady is now false, and the loop exits.
            while (isReady()) {
                try {
                    byte[] data = mMouseEventQueue.take();
                    // Checked again because release may have run while take was waiting.
                    if (isReady()) {
                        mBle.write(mDevice, data, null);
                    }
                } catch (Exception e) {
                    // Any failure, including interruption, is logged and the loop carries on while
                    // the device is still set.
                    e.printStackTrace();
                }
            }
        });
        mGestureDetectorManager = new GestureDetectorManager(context);
        mGestureDetectorManager.setListener(new GestureDetectorManager.Listener() {
            @Override
            public void onMouseEvent(MouseEvent event) {
                enqueueMouseEvent(event);
            }

            @Override
            public void onKeyEvent(KeyEvent event) {
                sendKeyEvent(event);
            }
        });
    }

    public void release() {
        // Fields are nulled before shutdownNow so that the interrupted writer loop finds isReady
        // false and stops instead of taking again.
        mBle = null;
        mDevice = null;
        mMouseEventQueue.clear();
        if (mMouseEventExecutor != null) {
            if (!mMouseEventExecutor.isShutdown()) {
                mMouseEventExecutor.shutdownNow();
            }
            mMouseEventExecutor = null;
        }
    }

    private boolean isReady() {
        return mBle != null && mDevice != null;
    }

    public void sendKeyEvent(KeyEvent keyEvent) {
        if (!isReady()) {
            return;
        }
        // Each key packet is queued as its own request with a 50 ms delay.
        RequestTask requestTask = new RequestTask.Builder().delay(50L).devices(mDevice)
                .data(KeyEventProtocol.serEvent(keyEvent)).build();
        mBle.writeQueue(requestTask);
    }

    public void sendKeyEvent(int action, int key) {
        sendKeyEvent(new KeyEvent(action, key));
    }

    /**
     * Queues a down task then an up task, so one call produces two packets.
     */
    public void sendKeyEvent(int key) {
        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    public void sendTouchEvent(MotionEvent event) {
        if (!isReady()) {
            return;
        }
        // Events with MAX_POINTER_SIZE or more pointers are dropped entirely, so the gesture
        // manager never sees them.
        if (event.getPointerCount() >= TouchEventProtocol.MAX_POINTER_SIZE) {
            return;
        }
        if (mGestureDetectorManager != null) {
            // Touches are only handed to the gesture manager here, which turns them into mouse or
            // key events.
            mGestureDetectorManager.onTouchEvent(event);
        }
    }

    private void enqueueMouseEvent(MouseEvent mouseEvent) {
        // No isReady check is needed here: queued bytes reach the device only through the writer
        // loop, which runs while ready.
        byte[] ev = MouseEventProtocol.serEvent(mouseEvent);
        mMouseEventQueue.add(ev);
    }

    public void sendSizeEvent(int width, int height) {
        if (!isReady()) {
            return;
        }
        Log.d(TAG, "sendSizeEvent: " + width + "," + height);
        byte[] data = SizeEventProtocol.serEvent(width, height);
        RequestTask requestTask = new RequestTask.Builder().devices(mDevice).data(data).build();
        mBle.writeQueue(requestTask);
    }

    public void sendTextEvent(String text, boolean inputDone) {
        if (!isReady()) {
            return;
        }
        // Serialisation and the write both run on the computation scheduler, and each call gets a
        // fresh random package id.
        Observable.just(text).observeOn(Schedulers.computation())
                .map(value -> TextEventProtocol.serEvent(new TextEvent(BleByteUtil.randomPackageId(), value)))
                .subscribe(data -> {
                    // The payload is split into packets of at most ProtocolConstant.MAX_BYTE_SIZE
                    // bytes for the write.
                    EntityData entityData = new EntityData.Builder().setAddress(mDevice.getBleAddress())
                            .setAutoWriteMode(true).setPackLength(ProtocolConstant.MAX_BYTE_SIZE).setData(data).build();
                    mBle.writeEntity(entityData, null);
                    // After the text is handed to the writer, a non-visible input method event
                    // follows when input is finished.
                    if (inputDone) {
                        sendInputMethodEvent(new InputMethodEvent(false));
                    }
                }, error -> Log.e(TAG, "sendTextEvent error: " + error));
    }

    public void sendInputMethodEvent(InputMethodEvent event) {
        if (!isReady()) {
            return;
        }
        RequestTask requestTask = new RequestTask.Builder().delay(100L).devices(mDevice)
                .data(InputMethodEventProtocol.serEvent(event)).build();
        mBle.writeQueue(requestTask);
    }

    /**
     * Write results and notify failures are ignored; only characteristic changes are handled.
     */
    @Override
    public void onWriteSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onWriteFailed(BleDevice device, int failedCode) {
    }

    @Override
    public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
        Log.d(TAG, "onChanged: " +  characteristic.getUuid());
        // Changes on other characteristics are only logged.
        if (UUIDS.CHAR_READ.equals(characteristic.getUuid())) {
            parse(characteristic.getValue());
        }
    }

    private void parse(byte[] data) {
        // The event id byte at BaseIndex.EVENT_ID picks the decoder; any other id is ignored.
        if (data[BaseIndex.EVENT_ID] == EventId.INPUT_METHOD) {
            notifyInputMethod(InputMethodEventProtocol.deserEvent(data).isVisible());
        }
    }

    public void setInputMethodListener(InputMethodEventListener listener) {
        mInputMethodListener = listener;
    }

    private void notifyInputMethod(boolean visible) {
        Log.d(TAG, "notifyInputMethod: " + visible);
        // The listener runs on the main thread, and it is read when the task runs, so one cleared
        // in the meantime is not called.
        mMainHandler.post(() -> {
            InputMethodEventListener listener = mInputMethodListener;
            if (listener != null) {
                if (visible) {
                    listener.onInputShow();
                } else {
                    listener.onInputHide();
                }
            }
        });
    }

    @Override
    public void onNotifyFailed(BleDevice device, int failedCode) {
    }
}
