/*
 * Shows a tip page whose button signs the user in through DuerSDK. A press logs out first when a
 * session exists and starts login only from the logout callback, so login always begins signed
 * out. On success the host activity is told through BaiduLoginListener and WebView cookies are
 * persisted. The back arrow and the back key both return to the previous step through
 * loginHelperListener.
 */
package com.taldatec.speaker.fragment.login;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.ILoginCallback;
import com.baidu.duer.smartmate.out.oauth.LogoutAccountCallback;
import com.taldatec.speaker.R;
import com.taldatec.speaker.fragment.base.BaseLoginFragment;
import com.taldatec.speaker.util.ToastUtils;

public class DuerSkillTips extends BaseLoginFragment implements View.OnClickListener {

    /**
     * Callbacks the host activity must implement; onAttach casts the context to this type, so
     * attaching to any other activity throws ClassCastException. Only onLoginSuccess is called
     * here.
     */
    public interface BaiduLoginListener {
        public void onLoginSuccess(String token);

        public void onLoginError(String errorCode);

        public void getToken(String accessToken);

        public void getCode(String code);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_duer_skills_tips;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        rootView.findViewById(R.id.bt_login_baidu).setOnClickListener(this);

        iv_back = (ImageView) rootView.findViewById(R.id.login_iv_back);
        iv_back.setOnClickListener(this);
    }


    @Override
    protected void onViewDestroy() {
        super.onViewDestroy();
    }

    @Override
    protected void initialization() {
        super.initialization();
    }

    @Override
    protected void loadData() {

    }

    private static DuerSkillTips duerSkillTips = null;

    /**
     * Returns one shared instance for every call after the first.
     */
    public static DuerSkillTips newInstance() {

        if (duerSkillTips == null) {

            duerSkillTips = new DuerSkillTips();
        }
        return duerSkillTips;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_iv_back:
                loginHelperListener.previousPage();
                break;
            case R.id.bt_login_baidu:
                //增加网络判断 --start
                if (netConfirm()) {
                    //已登录先退出,再进行登录
                    if (DuerSDK.isLogin()) {
                        // baiduLogin runs from onComplete, so the new login starts only after
                        // logout has finished.
                        DuerSDK.logout(context, new LogoutAccountCallback() {
                            @Override
                            public void onComplete() {
                                baiduLogin();
                            }
                        });
                    } else {
                        baiduLogin();
                    }
                }
                //增加网络判断 --E
                break;
        }
    }


    private ImageView iv_back;
    private BaiduLoginListener baiduLoginListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setBaiduLoginListener((BaiduLoginListener) context);
    }

    public void setBaiduLoginListener(BaiduLoginListener baiduLoginListener) {
        this.baiduLoginListener = baiduLoginListener;
    }

    private void baiduLogin() {
        DuerSDK.login(getActivity(), new ILoginCallback() {
            @Override
            public void onCancel() {
                ToastUtils.showToast(getActivity(), "已取消登录");
            }

            @Override
            public void onError(int errorCode, String msg) {
                Log.d("dbg", "errorCode:" + errorCode + " msg:" + msg);
                ToastUtils.showToast(getActivity(), msg);
            }

            @Override
            public void onCompleted() {
                Log.d("dbg", "login success");
                ToastUtil.toastSuccess(getActivity(), "登录成功");
                // The argument is the fixed text "success", not a token from the SDK.
                baiduLoginListener.onLoginSuccess("success");

                //百度登录时候同步cookie--start
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//需要立即同步
                    CookieSyncManager.createInstance(getActivity());
                }
                CookieManager cookieManager = CookieManager.getInstance();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//需要立即同步
                    CookieSyncManager.getInstance().sync();
                } else {
                    cookieManager.flush();
                }
                //百度登录时候同步cookie--end

            }
        });
    }

    /**
     * 网络判断，当前不做检查，始终允许
     */
    public boolean netConfirm() {
        return true;
    }

    @Override
    public void onBackPress() {
        // Does nothing when no loginHelperListener is set.
        if (loginHelperListener != null) {
            loginHelperListener.previousPage();
        }
    }

}
