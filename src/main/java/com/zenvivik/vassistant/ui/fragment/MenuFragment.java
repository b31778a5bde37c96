/*
 * Shows the menu entries in a vertical list and hands a tapped entry to MenuModel.jump. The
 * adapter is created in initView and filled in initData. The fragment also answers back presses
 * through BackHandlerHelper by hiding itself.
 */
package com.zenvivik.vassistant.ui.fragment;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivik.common.base.BaseFragment;
import com.zenvivik.common.util.BackHandlerHelper;
import com.zenvivik.vassistant.R;
import com.zenvivik.vassistant.bean.item.MenuItem;
import com.zenvivik.vassistant.model.MenuModel;
import com.zenvivik.vassistant.ui.recyclerview.MenuListAdapter;

public class MenuFragment extends BaseFragment implements BackHandlerHelper.OnBackListener {
    public static final String TAG = "MenuFragment";
    private MenuListAdapter mListAdapter;

    @Override
    protected int layoutRes() {
        return R.layout.fragment_menu;
    }

    @Override
    protected void initView(View view) {
        RecyclerView rvList = view.findViewById(R.id.recycler_view);
        rvList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mListAdapter = new MenuListAdapter();
        rvList.setAdapter(mListAdapter);
        // Items that are not a MenuItem are ignored. The jump uses the clicked view's context.
        mListAdapter.setOnItemClickListener((adapter, v, position) -> {
            Object item = adapter.getItem(position);
            if (item instanceof MenuItem) {
                MenuItem menuItem = (MenuItem) item;
                MenuModel.jump(v.getContext(), menuItem);
            }
        });
    }

    @Override
    protected void initData(@NonNull Context context) {
        // The list is filled only when initView has already created the adapter; otherwise this
        // call does nothing.
        if (null != mListAdapter) {
            mListAdapter.setList(MenuModel.menuItems(context));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true, so a back press that reaches this fragment counts as consumed, even
        // when the fragment is already hidden and nothing changes.
        if (!this.isHidden()) {
            FragmentManager manager = getParentFragmentManager();
            manager.beginTransaction().hide(this).commit();
        }
        return true;
    }
}
