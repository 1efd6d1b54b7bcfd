/*
 * Hosts two child pages in a pager and keeps them in step with a two-button radio group. Checking
 * a button moves the pager, and a page change checks the matching button and records the page
 * index in pageNum. The child pages call setSkillHomeVisible and setViewPageNoScroll as their web
 * content navigates. A scroll-lock request that arrives while the user is dragging is only noted
 * in isSetNoScrollNotSuccess, and swiping is locked again once the finger lifts.
 * onCustomDispatchTouchEvent and onCustomBackPressed are entry points for touch and back events
 * and reach the shared SkillCenterFragment2 instance.
 */
package com.taldatec.speaker.fragment.home.duerskill;

import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.taldatec.speaker.R;
import com.taldatec.speaker.adapter.CommonFragmentAdapter;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.fragment.base.BaseHomeFragment;
import com.taldatec.speaker.fragment.factory.FragmentFactory;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.view.NoScrollViewPager;

public class DuerSkillHome extends BaseHomeFragment implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = DuerSkillHome.class.getSimpleName();
    /**
     * Shared instance from newInstance; nothing in this class resets it, so every call after the
     * first returns the same object.
     */
    private static DuerSkillHome duerSkillHome = null;
    private NoScrollViewPager viewpager;
    private RadioGroup skillHome;
    /**
     * True from the start of a drag until the pager reports settling or idle; while true,
     * setViewPageNoScroll only records the request.
     */
    private boolean scrollLock = false;
    /**
     * Set when a setViewPageNoScroll call was deferred by a drag, and cleared by the next call
     * that gets through.
     */
    private boolean isSetNoScrollNotSuccess = false;
    /**
     * Index of the last page selected through the pager listener, 0 until page 1 is selected; only
     * page 1 gets touch forwarding.
     */
    private int pageNum = 0;
    private LinearLayout skillhome_title;

    public static DuerSkillHome newInstance() {
        if (duerSkillHome == null) {
            duerSkillHome = new DuerSkillHome();
        }
        return duerSkillHome;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_duerskill_home;
    }


    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        viewpager = rootView.findViewById(R.id.viewpager);
        viewpager.setAdapter(new CommonFragmentAdapter(getChildFragmentManager(), FragmentFactory.getSkillHomeViews()));
        // A limit of size minus one keeps every child page alive off screen; with two pages the
        // limit is 1, so switching never tears down the other page's web content.
        viewpager.setOffscreenPageLimit(FragmentFactory.getSkillHomeViews().size() - 1);
        // Swiping starts disabled; only a child's call to setViewPageNoScroll(false) enables it.
        viewpager.setNoScroll(true);
        viewpager.setCurrentItem(0);

        skillHome = rootView.findViewById(R.id.skill_home);
        skillHome.setOnCheckedChangeListener(this);
        skillhome_title = rootView.findViewById(R.id.skillhome_title);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 leave the radio group and pageNum unchanged.
                switch (position) {
                    case 0:
                        skillHome.check(R.id.skillhome_cmd);
                        pageNum = 0;
                        break;
                    case 1:
                        skillHome.check(R.id.skillhome_center);
                        pageNum = 1;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE: //空闲状态
                    // SETTLING is treated like IDLE, so a deferred request runs as soon as the
                    // finger lifts; the replay always passes true, locking swiping again.
                    case ViewPager.SCROLL_STATE_SETTLING: //松手后自动滑动状态
                        scrollLock = false;
                        if (isSetNoScrollNotSuccess) {
                            setViewPageNoScroll(true);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING: //手指拖动状态
                        scrollLock = true;
                        break;
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.skillhome_cmd:
                // setCurrentItem fires onPageSelected, which checks this same button again;
                // RadioGroup.check returns without notifying when the id is already checked, so
                // the two listeners do not loop.
                viewpager.setCurrentItem(0, true);
                break;
            case R.id.skillhome_center:
                viewpager.setCurrentItem(1, true);
                break;
        }
    }

    /**
     * Forwards only while page 1 is selected, letting that page decide whether the pager may
     * intercept the gesture.
     */
    public void onCustomDispatchTouchEvent(MotionEvent ev) {
        if (pageNum == 1) {
            SkillCenterFragment2.newInstance().onCustomDispatchTouchEvent(ev, viewpager);
        }

    }

    public void onCustomBackPressed() {
        // The children make the title row visible only on their start page, so there the press
        // just shows the toast; otherwise both shared child instances are asked to step back in
        // their web history.
        if (skillhome_title != null && skillhome_title.getVisibility() == View.VISIBLE) {
            ToastUtils.showToast(MateApplication.getAppContext(),"再次点击退出APP");
        } else {
            SkillCenterFragment2.newInstance().onCustomBackPressed();
            SkillCommandFragment.newInstance().onCustomBackPressed();
        }
    }

    /**
     * Takes a View visibility constant: children pass VISIBLE on their start page and GONE on
     * deeper pages.
     */
    public void setSkillHomeVisible(int visible) {
        skillhome_title.setVisibility(visible);
    }

    /**
     * Example: a child calls this with false mid-drag; nothing changes now, and on release
     * onPageScrollStateChanged calls setViewPageNoScroll(true).
     */
    public void setViewPageNoScroll(boolean noScroll) {
        if (!scrollLock) {
            viewpager.setNoScroll(noScroll);
            isSetNoScrollNotSuccess = false;
        } else {
            isSetNoScrollNotSuccess = true;
        }
    }


}
