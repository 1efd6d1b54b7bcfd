/*
 * Shows a three-page swipeable help guide of images in a ViewPager with a page indicator, and
 * keeps the current page index so the back key can step back one page before leaving. onCreateView
 * builds the pager from initViewData and adds a page-change listener that keeps viewPosition and
 * the indicator in step. onBackPressed reads viewPosition and either finishes the host activity or
 * calls previousPage, and both depend on onCreateView having set viewPager first. A static field
 * holds one shared instance: newInstance hands it out and onDestroy clears it.
 */
package com.taldatec.speaker.fragment.setting;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taldatec.speaker.R;
import com.taldatec.speaker.adapter.ViewPagerAdapter;
import com.taldatec.speaker.fragment.base.BaseSettingDetailFragment;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用帮助信息，滑动三页，viewpage
 */
public class SettingDetailHelpInfo extends BaseSettingDetailFragment {

    /**
     * Set in onCreateView; previousPage, and so onBackPressed, needs it non-null and must only run
     * after the view exists.
     */
    private ViewPager viewPager;

    /**
     * 当前页面索引
     */
    private int viewPosition;

    /**
     * One shared instance kept until it is destroyed; newInstance hands back this same object
     * until then.
     */
    private static SettingDetailHelpInfo settingDetailHelpInfo = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_help_info, container, false);

        // Declared final so the anonymous page listener below can update the indicator.
        final PageIndicatorView pageIndicatorView = (PageIndicatorView) view.findViewById(R.id.pageIndicatorView);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter gets initViewData's list in order, so page index 0 is the first help image.
        viewPager.setAdapter(new ViewPagerAdapter(initViewData()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * @param position 当前的页面位置
             * @param positionOffset 从0到1当向下一页滑动时
             * @param positionOffsetPixels 当前页面滑动的距离
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * 当页面滑动时索引产生变化
             * @param position 索引位置
             */
            @Override
            public void onPageSelected(int position) {
                // Both a user swipe and setCurrentItem from previousPage arrive here, so
                // viewPosition and the indicator always move together.
                pageIndicatorView.setSelection(position);
                viewPosition = position;
            }

            /**
             * @param state 页面状态的改变，正在拖动ViewPager.SCROLL_STATE_DRAGGING：1，滑动结束ViewPager.SCROLL_STATE_IDLE：0 , 正在自动滑向最终位置ViewPager.SCROLL_STATE_SETTLING ：2 。
             */
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }


    /**
     * 初始化viewpage数据，加载三个界面
     */
    private List<View> initViewData() {

        List<View> views = new ArrayList<>();

        // Each page is inflated with a null parent so the adapter can attach it; all three share
        // one layout and differ only in image resource.
        View view01 = getActivity().getLayoutInflater().inflate(R.layout.help_info_iv_item, null);
        ((ImageView) view01.findViewById(R.id.help_info_iv)).setImageResource(R.mipmap.help_info_first);
        View view02 = getActivity().getLayoutInflater().inflate(R.layout.help_info_iv_item, null);
        ((ImageView) view02.findViewById(R.id.help_info_iv)).setImageResource(R.mipmap.help_info_second);
        View view03 = getActivity().getLayoutInflater().inflate(R.layout.help_info_iv_item, null);
        ((ImageView) view03.findViewById(R.id.help_info_iv)).setImageResource(R.mipmap.help_info_thirld);
        // The order of these adds sets the page order: index 0, 1, then 2.
        views.add(view01);
        views.add(view02);
        views.add(view03);
        return views;
    }


    /**
     * Created lazily; every later call returns the same fragment object until it is destroyed.
     */
    public static SettingDetailHelpInfo newInstance() {
        // The first call creates the fragment; later calls return that same object until onDestroy
        // clears the field.
        if (settingDetailHelpInfo == null) {
            settingDetailHelpInfo = new SettingDetailHelpInfo();
        }
        return settingDetailHelpInfo;
    }


    public void previousPage(){
        // Decrements before moving: on page 2 this gives 1 and scrolls smoothly (true) to page 1,
        // after which onPageSelected stores 1 again.
        --viewPosition;
        viewPager.setCurrentItem(viewPosition, true);


    }

    public void onBackPressed() {
        // On the first page, back closes the screen by finishing the host activity; otherwise it
        // goes back one page, so from index 2 it takes three presses: 2 to 1, 1 to 0, then finish.
        if(viewPosition==0) {
            getActivity().finish();
        }else {
            previousPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points to this object, so a newer instance
        // from newInstance is kept when an older one is destroyed.
        if (settingDetailHelpInfo == this) {
            settingDetailHelpInfo = null;
        }
    }
}
