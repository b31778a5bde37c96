/*
 * Binds a MenuItem to one row of the menu list by inflating the row layout and filling in the
 * icon, the title and a background chosen from the item's position type.
 */
package com.zenvivik.vassistant.ui.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenvivik.vassistant.R;
import com.zenvivik.vassistant.bean.item.MenuItem;

public class MenuItemBinder extends BaseItemBinder<MenuItem, BaseViewHolder> {

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot set to false, since the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MenuItem data) {
        holder.setImageResource(R.id.iv_icon, data.getIconRes());
        holder.setText(R.id.tv_title, data.getTitle());
        // TOP, MID and BOTTOM each pick their own background, and any other position type gets the
        // single-row background. With the two items from MenuModel.menuItems, the firmware row
        // takes the top background and the cursor speed row takes the bottom one.
        switch (data.getPositionType()) {
            case TOP:
                holder.getView(R.id.item_root).setBackgroundResource(R.drawable.bg_menu_item_top);
                break;
            case MID:
                holder.getView(R.id.item_root).setBackgroundResource(R.drawable.bg_menu_item_mid);
                break;
            case BOTTOM:
                holder.getView(R.id.item_root).setBackgroundResource(R.drawable.bg_menu_item_bottom);
                break;
            default:
                holder.getView(R.id.item_root).setBackgroundResource(R.drawable.bg_menu_item_single);
                break;
        }
    }
}
