/*
 * Collects the phone number for login. Each edit strips whitespace and enables the next button
 * only for an 11-digit number that fits the mobile prefix pattern. Once a network is present, the
 * button hands the number to loginHelperListener, triggers the verification code and moves to the
 * next page. Copy and paste are blocked, the soft keyboard pops up two seconds after the view is
 * built through a Timer that onPause cancels, and leaving needs two back presses within three
 * seconds.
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

import com.taldatec.speaker.R;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.fragment.base.BaseLoginFragment;
import com.taldatec.speaker.util.KeyboardUtils;
import com.taldatec.speaker.util.NetworkUtils;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.view.PhoneEditText;
import com.orhanobut.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类说明：手机输入界面
 */
public class PhoneNumberInput extends BaseLoginFragment implements View.OnClickListener {
    private PhoneEditText editText = null;
    private Button button = null;

    private int deleteSelect;
    private int start;
    private int count;
    private String lastString;
    private Timer mTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.login_phone_number_input;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        button = (Button) rootView.findViewById(R.id.bt);
        button.setOnClickListener(this);
        editText = (PhoneEditText) rootView.findViewById(R.id.et);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content = "";
                if (charSequence != null) {
                    // \\s* also matches empty runs, which replaceAll replaces with nothing, so the
                    // net effect is removing all whitespace: "138 1234 5678" becomes
                    // "13812345678", 11 characters.
                    String regEx = "\\s*|\t|\r|\n";//去掉空格
                    Pattern ptn = Pattern.compile(regEx);
                    Matcher matcher = ptn.matcher(charSequence);
                    content = matcher.replaceAll("");
                }
                // Any other length keeps the button disabled without a message, so the toast
                // appears only once eleven digits are present.
                if (content.length() == 11) {
                    // A three-digit prefix from the listed set followed by eight digits:
                    // 13812345678 passes through 13[0-9], while 12012345678 fails, shows the toast
                    // and leaves the button disabled.
                    String regex = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";
                    Pattern ptn2 = Pattern.compile(regex);
                    Matcher m = ptn2.matcher(content);
                    if (m.matches()) {
                        Logger.d("手机号码正确");
                        button.setBackgroundResource(R.drawable.number_input_bt_enable_bg);
                        button.setTextColor(Color.parseColor("#37474f"));
                        button.setEnabled(true);
                    } else {
                        ToastUtils.showToast(MateApplication.getAppContext(), "请输入正确的手机号码");
                        button.setBackgroundResource(R.drawable.number_input_bt_normal_bg);
                        button.setTextColor(Color.parseColor("#92989a"));
                        button.setEnabled(false);
                    }
                } else {
                    button.setBackgroundResource(R.drawable.number_input_bt_normal_bg);
                    button.setTextColor(Color.parseColor("#92989a"));
                    button.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        //输入框禁用复制 粘贴 等功能 item
        editText.setLongClickable(false);
        // Returning false from onCreateActionMode cancels the selection action mode, so no menu
        // appears even if a selection starts some other way.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        delayPopSoftKeyBoard();
    }

    /*
     * Pop Soft KeyBoard after two seconds
     */
    private void delayPopSoftKeyBoard() {
        // A new Timer is made per initView; its task runs on the Timer's own thread after 2000 ms,
        // and onPause cancels it so the keyboard does not pop after the page is left.
        mTimer = new Timer();
        final int TIME_DELAY = 2000; //two seconds delay
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(activity);
            }
        }, TIME_DELAY);
    }

    @Override
    protected void loadData() {
    }

    private static PhoneNumberInput phoneNumberInput = null;

    public static PhoneNumberInput newInstance() {

        if (phoneNumberInput == null) {

            phoneNumberInput = new PhoneNumberInput();
        }
        return phoneNumberInput;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt:
                //当有手机号码后,点击下一步 loginHelperListener的setPhoneNumber将电话号码协助类发送给父类acitivty进行转发
                String phoneNumber = editText.getPhoneText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(getActivity(), "请输入手机号码");
                } else {
                    //增加网络判断 --start
                    if (netConfirm()) {
                        // The number is handed over before the code trigger and the page change,
                        // in that order.
                        loginHelperListener.setPhoneNumber(phoneNumber);
                        loginHelperListener.validateCodeTragger();
                        loginHelperListener.nextPage();
                    }
                    //增加网络判断 --E
                }
                break;
        }
    }

    /**
     * 网络判断，无网络时提示并返回false
     */
    public boolean netConfirm() {
        // Only the no-network case blocks; any connection type passes.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
            ToastUtils.showToast(MateApplication.getAppContext(), "请先连接网络");
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideInput();
        // mTimer is null only if initView never ran; cancel discards the pending keyboard task.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always just show the hint.
     */
    public long exitTime = 0;
    private static final int EXIT_TIMEOUT = 3 * 1000; // 3s

    @Override
    public void onBackPress() {
        // Example: a press at 10000 ms records the time; one at 12000 ms is 2000 ms later, within
        // 3000, so the activity finishes; one at 14000 ms would instead record a new time and show
        // the hint again.
        if (System.currentTimeMillis() - exitTime > EXIT_TIMEOUT) {
            exitTime = System.currentTimeMillis();
            ToastUtils.showToast(MateApplication.getAppContext(), "再次点击退出此页面");
        } else {
            ToastUtils.cancleToast();
            getActivity().finish();
        }
    }
}
