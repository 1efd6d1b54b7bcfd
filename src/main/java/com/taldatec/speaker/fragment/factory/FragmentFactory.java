/*
 * Static helpers that assemble the fragment lists for the app's multi-step and tabbed screens:
 * login, network setup, home, the skill home and the audio player. Each call allocates a fresh
 * ArrayList and fills it in a fixed order, so a page's index is its position here, and reordering
 * the lines changes which page an index shows. Fragments come from each class's newInstance
 * factory.
 */
package com.taldatec.speaker.fragment.factory;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.taldatec.speaker.fragment.audioplayer.AudioPlayerHomeFragment;
import com.taldatec.speaker.fragment.audioplayer.AudioPlayerLyricFragment;
import com.taldatec.speaker.fragment.home.Setting;
import com.taldatec.speaker.fragment.home.XiaoQing;
import com.taldatec.speaker.fragment.home.duerskill.DuerSkillHome;
import com.taldatec.speaker.fragment.home.duerskill.SkillCenterFragment2;
import com.taldatec.speaker.fragment.home.duerskill.SkillCommandFragment;
import com.taldatec.speaker.fragment.login.DuerSkillTips;
import com.taldatec.speaker.fragment.login.PhoneNumberInput;
import com.taldatec.speaker.fragment.login.ValidateCodeInput;
import com.taldatec.speaker.fragment.netconfig.ApDeviceChooseTip;
import com.taldatec.speaker.fragment.netconfig.ApNetConfig;
import com.taldatec.speaker.fragment.netconfig.ApNetConfigResult;
import com.taldatec.speaker.fragment.netconfig.LongPressTip;
import com.taldatec.speaker.fragment.netconfig.PanelLampTip;
import com.taldatec.speaker.fragment.netconfig.SupplyTip;
import com.taldatec.speaker.fragment.netconfig.WifiChooseTip;

import java.util.ArrayList;
import java.util.List;

public class FragmentFactory {

    /**
     * 登录界面
     */
    public static List<Fragment> getLoginViews() {
        // Three steps: phone number, verification code, then the skill tips page, at indexes 0 to
        // 2.
        List<Fragment> fragments = new ArrayList<>();
        //手机号码输入
        fragments.add(PhoneNumberInput.newInstance());
        //手机号码验证
        fragments.add(ValidateCodeInput.newInstance());
        //小度技能提示
        fragments.add(DuerSkillTips.newInstance());
        return fragments;
    }

    /**
     * 配网页面
     */
    public static List<Fragment> getNetConfigViews() {
        // Seven steps at indexes 0 to 6: power, long-press and panel-lamp tips, Wi-Fi choice, AP
        // device choice, configuring, then the result.
        List<Fragment> fragments = new ArrayList<>();
        //初始提示：接通电源
        fragments.add(SupplyTip.newInstance());
        //初始提示：长按
        fragments.add(LongPressTip.newInstance());
        //初始提示：面板指示灯
        fragments.add(PanelLampTip.newInstance());
        //wifi选择&输入提示
        fragments.add(WifiChooseTip.newInstance());
        //Ap设备选择
        fragments.add(ApDeviceChooseTip.newInstance());
        //配网中
        fragments.add(ApNetConfig.newInstance());
        //配网结果
        fragments.add(ApNetConfigResult.newInstance());
        return fragments;
    }

    /**
     * 首页页面
     */
    public static List<Fragment> getHomeViews(Activity activity) {
        // The activity parameter is not read; the three tabs are built the same way for any
        // caller.
        List<Fragment> fragments = new ArrayList<>();
        //小清AI语音
        fragments.add(XiaoQing.newInstance());
        //百度小度
        fragments.add(DuerSkillHome.newInstance());
        //我的设置
        fragments.add(Setting.newInstance());
        return fragments;
    }

    /********
     * 小度首页的子页面
     **********/
    public static List<Fragment> getSkillHomeViews() {
        // Index 0 is the supported-commands page, index 1 the skill center.
        List<Fragment> fragments = new ArrayList<>();
        //支持命令
        fragments.add(SkillCommandFragment.newInstance());
        //技能中心
        fragments.add(SkillCenterFragment2.newInstance());
        return fragments;
    }

    /********
     * 音频播放页
     **********/
    public static List<Fragment> getAudioPlayerViews() {
        // Index 0 is the player home, index 1 the lyrics page.
        List<Fragment> fragments = new ArrayList<>();
        // 音频主页
        fragments.add(AudioPlayerHomeFragment.newInstance());
        // 歌词
        fragments.add(AudioPlayerLyricFragment.newInstance());
        return fragments;
    }

}
