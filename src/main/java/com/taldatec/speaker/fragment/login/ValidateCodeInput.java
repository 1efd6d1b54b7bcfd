/*
 * Login page where the user enters a six-digit verification code and submits it, next to a
 * countdown button that resends the code. Visibility callbacks from the base fragment drive the
 * countdown: lazyLoad restarts it and disables login, and onInVisible stops it. A text watcher
 * enables the login button only from six characters on. onClick then checks the code again
 * (non-empty, all digits, exactly six) and confirms a network before handing the code to
 * loginHelperListener and asking it to log in. newInstance hands out one shared instance.
 */
package com.taldatec.speaker.fragment.login;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.taldatec.speaker.R;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.fragment.base.BaseLoginFragment;
import com.taldatec.speaker.util.KeyboardUtils;
import com.taldatec.speaker.util.NetworkUtils;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.view.CountDownButton;
import com.orhanobut.logger.Logger;

/**
 * 输入验证码界面
 */

public class ValidateCodeInput extends BaseLoginFragment implements View.OnClickListener {
    /**
     * Set only by newInstance and never cleared in this class, so every call returns the same
     * fragment, with whatever field state it holds.
     */
    private static ValidateCodeInput validateCodeInput = null;
    private ImageView iv_back;
    private EditText editTextValidateCode = null;
    private Button bt_login = null;
    private CountDownButton bt_countdown = null;

    @Override
    protected int getLayoutId() {
        return R.layout.login_validate_code_input;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        Logger.d("lazyLoad");
        // The null check covers a call before initView has found the button. Both branches end
        // with a fresh countdown and a disabled login button. A countdown that is already running
        // is removed first, so the new one starts from the beginning.
        if (bt_countdown != null) {
            if (bt_countdown.isCountDownNow()) {
                bt_countdown.removeCountDown();
                bt_countdown.beginCountDown();
                bt_login.setBackgroundResource(R.drawable.number_input_bt_normal_bg);
                bt_login.setTextColor(Color.parseColor("#92989a"));
                bt_login.setEnabled(false);
            } else {
                bt_countdown.beginCountDown();
                bt_login.setBackgroundResource(R.drawable.number_input_bt_normal_bg);
                bt_login.setTextColor(Color.parseColor("#92989a"));
                bt_login.setEnabled(false);
            }
        }
    }

    @Override
    protected void onInVisible() {
        super.onInVisible();
        Logger.d("onInVisible");
        // Leaving the page stops a running countdown and disables login. If no countdown is
        // running, the button state is left as it is.
        if (bt_countdown != null) {
            if (bt_countdown.isCountDownNow()) {
                bt_countdown.removeCountDown();
                bt_login.setBackgroundResource(R.drawable.number_input_bt_normal_bg);
                bt_login.setTextColor(Color.parseColor("#92989a"));
                bt_login.setEnabled(false);
            }
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        iv_back = rootView.findViewById(R.id.login_iv_back);
        iv_back.setOnClickListener(this);

        bt_countdown = rootView.findViewById(R.id.bt_countdown);
        bt_countdown.setCountDownButtonListener(new CountDownButton.CountDownButtonListener() {
            @Override
            public void countDownButtonFinish() {
                // When the countdown ends, login is disabled only if nothing has been typed. An
                // entered code keeps the button state the text watcher gave it.
                if (editTextValidateCode.getText().length() == 0) {
                    bt_login.setBackgroundResource(R.drawable.number_input_bt_normal_bg);
                    bt_login.setTextColor(Color.parseColor("#92989a"));
                    bt_login.setEnabled(false);
                }
            }
        });
        bt_countdown.setmDefaultText("重新发送");
        bt_countdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resending needs a network. Without one, netConfirm shows a toast and nothing is
                // requested from the listener.
                if (netConfirm()) {
                    loginHelperListener.validateCodeTragger();
                }
            }
        });

        editTextValidateCode = rootView.findViewById(R.id.et_validateCode);
        bt_login = rootView.findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        editTextValidateCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Five characters or fewer keeps login disabled, and six or more enables it:
                // "12345" disables, "123456" enables. Seven characters also enable it, and onClick
                // then rejects the length.
                if (charSequence.length() <= 5) {
                    bt_login.setBackgroundResource(R.drawable.number_input_bt_normal_bg);
                    bt_login.setTextColor(Color.parseColor("#92989a"));
                    bt_login.setEnabled(false);
                } else {
                    bt_login.setBackgroundResource(R.drawable.number_input_bt_enable_bg);
                    bt_login.setTextColor(Color.parseColor("#000000"));
                    bt_login.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 禁用长按复制粘贴
        editTextValidateCode.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false stops the selection action mode from starting, so no copy or
                // paste menu ever appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
    }


    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static ValidateCodeInput newInstance() {
        if (validateCodeInput == null) {
            validateCodeInput = new ValidateCodeInput();
        }
        return validateCodeInput;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_iv_back:
                // The typed code is cleared before going back, so the page is empty when it is
                // shown again.
                editTextValidateCode.setText("");
                loginHelperListener.previousPage();
                break;
            case R.id.bt_login:
                KeyboardUtils.hideSoftInput(activity);
                // The checks run in order: first empty, then non-digit or a length other than six.
                // For example, "12a456" and "12345" both fail the second test.
                if (TextUtils.isEmpty(editTextValidateCode.getText().toString())) {
                    ToastUtils.showToast(MateApplication.getAppContext(), "验证码不能为空！");
                } else if (!isNumeric(editTextValidateCode.getText().toString())
                        || editTextValidateCode.getText().toString().length() != 6) {
                    ToastUtils.showToast(MateApplication.getAppContext(), "验证码不合法！");
                } else {
                    // Only a code that passed both checks gets here. It is stored on the listener
                    // first, and then the login is requested.
                    if (netConfirm()) {
                        loginHelperListener.setValidateCode(editTextValidateCode.getText().toString());
                        loginHelperListener.validateCodeLogin();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when every character passes Character.isDigit, which also accepts digits of
     * non-Latin scripts. An empty string returns true, which is why onClick tests for emptiness
     * first.
     */
    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public boolean netConfirm() {
        // Only NETWORK_NO counts as a failure, so any connection type passes. The failure case
        // shows a toast before returning false.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
            ToastUtils.showToast(MateApplication.getAppContext(), "请先连接网络");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPress() {
        // Does the same as the back icon, but tolerates a listener that has not been set.
        editTextValidateCode.setText("");
        if (loginHelperListener!=null) {
            loginHelperListener.previousPage();
        }
    }


}
