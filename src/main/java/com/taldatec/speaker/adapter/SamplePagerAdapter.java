/*
 * A guide-page adapter with no behaviour of its own; everything comes from ViewPagerAdapter.
 */
package com.taldatec.speaker.adapter;

import android.view.View;

import java.util.List;

/**
 * 引导页的View页面适配器
 */
public class SamplePagerAdapter extends ViewPagerAdapter {

    public SamplePagerAdapter(List<View> views) {
        super(views);
    }
}
