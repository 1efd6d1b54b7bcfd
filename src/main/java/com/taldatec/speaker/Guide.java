/*
 * Shows a full-screen onboarding guide of five image pages in a ViewPager, then opens HomePage.
 * onCreate binds the enter button, builds the page views and hands them to SamplePagerAdapter, and
 * a page listener shows that button only on the first page. The user leaves the guide by tapping
 * the button, by tapping the last page's image, or by pressing back on the first page; each way
 * starts HomePage and finishes this activity. Back on any other page steps one page left.
 */
package com.taldatec.speaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.speaker.adapter.SamplePagerAdapter;
import com.taldatec.speaker.util.AppUtils;
import com.taldatec.speaker.util.KeyboardUtils;
import com.taldatec.speaker.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class Guide extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_enterApp;
    ViewPager viewPager = null;
    /**
     * Array order is page order; initGuestViews reads indexes 0 to 4, so this array needs at least
     * five entries.
     */
    int[] guideImages = {
            R.mipmap.guide_first,
            R.mipmap.guide_second,
            R.mipmap.guide_thirld,
            R.mipmap.guide_forth,
            R.mipmap.guide_fifth,
    };

    List<View> guideViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setFullScreen(this);
        setContentView(R.layout.activity_guide);
        // Must run before the page listener is set, because onPageSelected uses tv_enterApp.
        initView();
        viewPager = (ViewPager) findViewById(R.id.guest_vp);
        // guideViews has to be filled before the adapter is built from it.
        initGuestViews();
        viewPager.setAdapter(new SamplePagerAdapter(guideViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to page 1 hides the button, and swiping back to page 0 shows it again.
                if (position != 0) {
                    tv_enterApp.setVisibility(View.INVISIBLE);
                } else {
                    tv_enterApp.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initGuestViews() {

        // The count is fixed at 5 rather than taken from guideImages.length, so a larger count
        // would overrun the array.
        for (int i = 0; i < 5; i++) {
            View view = getLayoutInflater().inflate(R.layout.fragment_guide_common,null);
            ImageView imageView = (ImageView) view.findViewById(R.id.guest_iv_cover);
            imageView.setImageResource(guideImages[i]);
            // Last guide page: tapping the image enters the app
            if (i >= 4) {
                view.setBackgroundColor(getResources().getColor(R.color.last_guide_bg));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Guide.this,HomePage.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
            guideViews.add(view);
        }
    }

    private void initView() {
        tv_enterApp = (TextView) findViewById(R.id.tv_enterApp);
        tv_enterApp.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // finish() drops the guide from the back stack, so back from HomePage does not return
            // here.
            case R.id.tv_enterApp: Intent intent = new Intent(this,HomePage.class);
                startActivity(intent);
                finish();
                break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden only when the whole app has left the foreground.
        if (!AppUtils.isAppForeground()) {
            KeyboardUtils.hideSoftInput(this);
        }
    }
    public void previousPage() {
        int currentItemId = viewPager.getCurrentItem();
        // The pre-decrement passes the page to the left; onBackPressed calls this only when the
        // current page is above 0, so the index is never -1.
        viewPager.setCurrentItem(--currentItemId, true);
    }

    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            Intent intent = new Intent(this,HomePage.class);
            startActivity(intent);
            finish();
        } else {
            previousPage();
        }
    }
}
