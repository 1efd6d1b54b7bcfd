/*
 * Bridges the Baidu login SDK's callbacks to the login screen: each of the four callbacks passes
 * its string unchanged to the matching method of the listener given at construction, with no logic
 * of its own.
 */
package com.taldatec.speaker.adapter;

import com.baidu.duer.smartmate.out.oauth.ILoginAdaptor;
import com.taldatec.speaker.fragment.login.DuerSkillTips;

/**
 * 百度登录适配器：把SDK登录过程中的授权码、access token、登录结果转给登录页
 */
public class BaiduILoginAdaptorImpl implements ILoginAdaptor {

    /**
     * Never null-checked, so a null listener fails with NullPointerException at the first
     * callback.
     */
    private DuerSkillTips.BaiduLoginListener baiduLoginListener;

    public BaiduILoginAdaptorImpl(DuerSkillTips.BaiduLoginListener baiduLoginListener) {
        this.baiduLoginListener = baiduLoginListener;
    }

    @Override
    public void onAuthCode(String code) {
        baiduLoginListener.getCode(code);
    }

    @Override
    public void onAccessToken(String accessToken) {
        baiduLoginListener.getToken(accessToken);
    }

    @Override
    public void onLoginSuccess(String dumiUid) {
        baiduLoginListener.onLoginSuccess(dumiUid);
    }

    @Override
    public void onLoginError(String errorCode) {
        baiduLoginListener.onLoginError(errorCode);
    }
}
