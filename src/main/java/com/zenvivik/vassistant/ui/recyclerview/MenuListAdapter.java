package com.zenvivik.vassistant.ui.recyclerview;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.zenvivik.vassistant.bean.item.MenuItem;

/**
 * Menu list adapter: MenuItem rows are drawn by MenuItemBinder.
 */
public class MenuListAdapter extends BaseBinderAdapter {

    public MenuListAdapter() {
        super();
        addItemBinder(MenuItem.class, new MenuItemBinder());
    }
}
