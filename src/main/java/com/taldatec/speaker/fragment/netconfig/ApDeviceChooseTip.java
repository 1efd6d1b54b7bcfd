/*
 * Network-setup step that shows the AP device names from NetConfigData in a non-looping wheel
 * picker and reports the chosen name to netConfigHelperListener. The picker is refilled on
 * onResume and whenever duerApListsChanged fires, but only while the list is non-empty.
 * selectIndex carries the choice across refills. The next button resets it to 0, moves on and
 * starts network configuration.
 */
package com.taldatec.speaker.fragment.netconfig;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.taldatec.speaker.NetConfig;
import com.taldatec.speaker.R;
import com.taldatec.speaker.constant.NetConfigData;
import com.taldatec.speaker.fragment.base.BaseNetConfigFragment;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

/**
 * 说明书：ap设备选择界面
 */

public class ApDeviceChooseTip extends BaseNetConfigFragment implements View.OnClickListener, NetConfig.NetConfigApListener {

    /**
     * Shared instance that newInstance creates on its first call and returns on every later one.
     */
    private static ApDeviceChooseTip apDeviceChooseTip = null;

    private LoopView loopView;
    /**
     * Index of the AP name reported to the listener. It is reset to 0 when moving on, and when a
     * rebuilt list is too short for it.
     */
    private int selectIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_ap_device_choose_tip;
    }

    @Override
    protected void loadData() {

    }

    public void initialLoopView() {
        // An empty list leaves the picker untouched, because initLoopView reads the name at
        // selectIndex and would have nothing to read.
        if (NetConfigData.getInstance().getDuerApNamesLists().size() != 0) {
            initLoopView();
        }
    }

    private void initLoopView() {
        if (netConfigHelperListener != null) {
            // The current selection is reported at once, so a name is set even if the user never
            // scrolls. A list now too short for it goes back to the first name, as the picker does.
            if (selectIndex >= NetConfigData.getInstance().getDuerApNamesLists().size()) {
                selectIndex = 0;
            }
            netConfigHelperListener.setApDeviceName(NetConfigData.getInstance().getDuerApNamesLists().get(selectIndex));
            loopView.setNotLoop();
            loopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Remembering the index lets a later refill keep the same row, as long as the
                    // list is still long enough.
                    selectIndex = index;
                    netConfigHelperListener.setApDeviceName(NetConfigData.getInstance().getDuerApNamesLists().get(index));
                }
            });
            loopView.setCenterTextColor(Color.BLACK);
            loopView.setOuterTextColor(Color.parseColor("#888888"));
            // 设置分割线的颜色
            if (getActivity() != null) {
                loopView.setDividerColor(getActivity().getResources().getColor(R.color.bt_devider));
                loopView.setItemsVisibleCount(7);
                loopView.setItems(NetConfigData.getInstance().getDuerApNamesLists());
            }
        }

    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        loopView = rootView.findViewById(R.id.loopView);
        ImageView ivBack = rootView.findViewById(R.id.netconfig_iv_back);
        ivBack.setOnClickListener(this);
        Button netconfig_bt_next = rootView.findViewById(R.id.netconfig_bt_next);
        netconfig_bt_next.setOnClickListener(this);
    }

    public static ApDeviceChooseTip newInstance() {
        if (apDeviceChooseTip == null) {
            apDeviceChooseTip = new ApDeviceChooseTip();
        }
        return apDeviceChooseTip;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.netconfig_iv_back:
                netConfigHelperListener.previousPage();
                break;
            case R.id.netconfig_bt_next:
                selectIndex = 0;
                // The page changes first, and configuration then starts with the name last
                // reported to the listener.
                netConfigHelperListener.nextPage();
                netConfigHelperListener.startConfigNet();
                break;
            default:
                break;
        }
    }

    @Override
    public void duerApListsChanged() {
        // Listener callback for a changed AP list: it refills the picker through the same
        // empty-list guard.
        initialLoopView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilling on resume picks up names that arrived while the page was hidden.
        initialLoopView();
    }

    @Override
    public void onBackPress() {
        netConfigHelperListener.previousPage();
    }
}
