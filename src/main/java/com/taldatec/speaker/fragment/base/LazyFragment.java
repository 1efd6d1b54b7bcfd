/*
 * Base page that delays data loading until the page is both shown and has a view. Subclasses
 * supply the layout and loadData, and may hook initView, initialization, onInVisible and
 * onViewDestroy. The isPrepared flag links the two entry points: a visibility change before the
 * view exists loads nothing, and onCreateView catches up if the page is already visible.
 */
package com.taldatec.speaker.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment：页面放在FragmentPagerAdapter中，可见性由setUserVisibleHint得到。
 * 每次页面可见时调用lazyLoad()，视图已创建时再由它调用loadData()；页面隐藏时调用onInVisible()。
 */
public abstract class LazyFragment extends Fragment {

    protected Context context;
    protected FragmentActivity activity;
    /**
     * 视图是否已创建
     */
    private boolean isPrepared = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Read after super.onAttach, so activity is set before any view callback runs.
        this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        initialization();
        // Set only after initView and initialization, so loadData never sees a half-built view.
        isPrepared = true;
        // 视图创建时页面已可见（例如首页），此时补一次加载
        if (getUserVisibleHint()) {
            lazyLoad();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        } else {
            // Also called when the page is hidden before its view exists, so overrides must not
            // assume a view.
            onInVisible();
        }
    }

    /**
     * 页面可见时调用，视图已创建时加载数据
     */
    protected void lazyLoad() {
        if (isPrepared && getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a later visibility change does not load into a destroyed view until
        // onCreateView runs again.
        isPrepared = false;
        onViewDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void loadData();

    protected void initView(View rootView) {
    }

    protected void initialization() {
    }

    protected void onInVisible() {
    }

    protected void onViewDestroy() {
    }
}
