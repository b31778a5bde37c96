/*
 * Binds one BleDeviceItem to a device row for a BaseItemBinder-based adapter. It inflates the row
 * layout, then fills it from the item's name, position type and connection state. The position
 * type chooses the row background, and the connection state chooses the status text.
 */
package com.zenvivik.bleclient.ui.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenvivik.bleclient.R;
import com.zenvivik.bleclient.bean.item.BleDeviceItem;

public class BleItemBinder extends BaseItemBinder<BleDeviceItem, BaseViewHolder> {
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the root's layout params resolve against the
        // list, while leaving the RecyclerView to add the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blec_ble_item, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BleDeviceItem data) {
        holder.setText(R.id.tv_title, data.getName());

        // Only TOP, MID and BOTTOM get their own backgrounds; any other position type falls
        // through to the single-item background.
        switch (data.getPositionType()) {
            case TOP:
                holder.getView(R.id.item_root).setBackgroundResource(R.drawable.blec_bg_item_top);
                break;

            case MID:
                holder.getView(R.id.item_root).setBackgroundResource(R.drawable.blec_bg_item_mid);
                break;

            case BOTTOM:
                holder.getView(R.id.item_root).setBackgroundResource(R.drawable.blec_bg_item_bottom);
                break;

            default:
                holder.getView(R.id.item_root).setBackgroundResource(R.drawable.blec_bg_item_single);
                break;
        }

        // CONNECTED and READY share the connected text, and CONNECTING has its own text. Every
        // other state shows the disconnected text.
        switch (data.getConnectState()) {
            case CONNECTING:
                holder.setText(R.id.tv_state, R.string.blec_item_connecting);
                break;

            case CONNECTED:
            case READY:
                holder.setText(R.id.tv_state, R.string.blec_item_connected);
                break;

            default:
                holder.setText(R.id.tv_state, R.string.blec_item_disconnected);
                break;
        }
    }
}
