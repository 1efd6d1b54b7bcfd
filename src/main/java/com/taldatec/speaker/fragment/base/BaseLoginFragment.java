/*
 * Base for the login step fragments. On attach it casts the host context to LoginHelperListener,
 * through which a step passes the phone number and code upward, requests a code, logs in and moves
 * between pages. onBackPress is an empty hook for subclasses, and hideInput closes the soft
 * keyboard.
 */
package com.taldatec.speaker.fragment.base;

import android.content.Context;

public class BaseLoginFragment extends LazyFragment {

    protected LoginHelperListener loginHelperListener=null;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement LoginHelperListener.
        setLoginHelperListener((LoginHelperListener) context);
    }

    /**
     *  返回键处理
     */
    public void onBackPress(){}

    public interface LoginHelperListener{
        /**
         * 切换到下一页
         */
        void nextPage();
        /**
         * 切换到前一页
         */
        void previousPage();
        /**
         * 设置手机号码
         */
        void setPhoneNumber(String phoneNumber);
        /**
         * 设置手机验证码
         */
        void setValidateCode(String validateCode);
        /**
         * 申请验证码
         */
        void validateCodeTragger();
        /**
         * 验证码登录
         */
        void validateCodeLogin();
    }

    public void setLoginHelperListener(LoginHelperListener loginHelperListener) {
        this.loginHelperListener = loginHelperListener;
    }

    public void hideInput() {
        if (getActivity()!=null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Passes the decor view's window token, so the keyboard of the whole window is hidden
            // no matter which view holds focus.
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

}
