package com.zenvivik.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Inflates layoutRes(), then runs initView and initData once the view exists. Subclasses that
 * override initView or initData call super first.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views first, so initData can fill them.
        initView(view);
        initData(view.getContext());
    }

    @LayoutRes
    protected abstract int layoutRes();

    /**
     * Looks up and sets up the views of the inflated layout.
     */
    protected void initView(View view) {
    }

    /**
     * Loads the data the views show; runs right after initView.
     */
    protected void initData(Context context) {
    }
}
