/*
 * Builds the contact-us settings screen: onCreateView shows the app version and wires each contact
 * row and two copyable text views to onClick, which dispatches on the clicked view's id. The phone
 * and website rows open DialogUtils dialogs, and the email row opens a mail composer. The about
 * row starts SettingDetail, and the two text views copy their own text to the clipboard. One
 * shared instance is handed out by newInstance and released in onDestroy.
 */
package com.taldatec.speaker.fragment.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldatec.speaker.R;
import com.taldatec.speaker.SettingDetail;
import com.taldatec.speaker.fragment.base.BaseSettingDetailFragment;
import com.taldatec.speaker.util.AppUtils;
import com.taldatec.speaker.util.DialogUtils;
import com.taldatec.speaker.util.SharedPreferencesUtils;
import com.taldatec.speaker.util.ToastUtils;

public class SettingDetailConstactUS extends BaseSettingDetailFragment implements View.OnClickListener {
   private  static  SettingDetailConstactUS settingDetailConstactUS=null;
    private TextView tv_gongzonghao;
    private TextView tv_weibo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_constact_u,container,false);
        // Reads the value that SettingDetailDeviceInfo stores under the key " 1.01" (the last
        // device version it received); when nothing is stored, the key text itself is the default.
        String ChckVersion = (String) SharedPreferencesUtils.getParam(getActivity(), " 1.01", " 1.01");
        TextView versionName = (TextView) view.findViewById(R.id.tv_versionname);
        // The label is the app version name with a V prefix, so a version name of 2.3 shows as
        // V2.3.
        versionName.setText("V" + AppUtils.getAppVersionName());
        RelativeLayout rl_phone_number = (RelativeLayout) view.findViewById(R.id.setting_contact_us_rl_telephone);
        rl_phone_number.setOnClickListener(this);
        RelativeLayout rl_email = (RelativeLayout) view.findViewById(R.id.setting_contact_us_rl_email);
        rl_email.setOnClickListener(this);
        RelativeLayout rl_weibo = (RelativeLayout) view.findViewById(R.id.setting_contact_us_rl_weibo);
        rl_weibo.setOnClickListener(this);
        RelativeLayout rl_about = (RelativeLayout) view.findViewById(R.id.setting_contact_us_rl_about);
        rl_about.setOnClickListener(this);
         tv_gongzonghao = (TextView) view.findViewById(R.id.tv_gongzonghao);
        tv_gongzonghao.setOnClickListener(this);
        tv_weibo = (TextView) view.findViewById(R.id.tv_weibo);
        tv_weibo.setOnClickListener(this);
        return view;
    }

    /**
     * Keeps one shared instance in a static field, so every call returns the same fragment object
     * until it is destroyed.
     */
    public static SettingDetailConstactUS newInstance(){
        if (settingDetailConstactUS==null){
            settingDetailConstactUS=new SettingDetailConstactUS();
        }
        return settingDetailConstactUS;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_contact_us_rl_telephone:
                // Both dialog rows only pass a title and a question to DialogUtils; what follows a
                // confirm is decided inside that helper, not in this fragment.
                DialogUtils.showDialogCallPhone(getActivity(),"提 示","是否拨打 000-00000000");
                break;
            case R.id.setting_contact_us_rl_weibo:
                DialogUtils.showOpenOutSideShopTip(getActivity(),"提 示","是否前往星辰官网");
                break;
            case R.id.tv_weibo:
                // Copies exactly the text shown in the view at click time, so changing that text
                // in the layout changes what is pasted; the toast confirms the copy.
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clip_g = ClipData.newPlainText("simple text2",tv_weibo.getText());

                clipboardManager.setPrimaryClip(clip_g);
                ToastUtils.showToast(getActivity(),"已复制到剪切板！");
                break;
            case R.id.tv_gongzonghao:
                ClipboardManager clipboardManager_w = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                // The copy works as in the tv_weibo case, with a different clip label; the label
                // is not part of the pasted text.
                ClipData clip_w = ClipData.newPlainText("simple text",tv_gongzonghao.getText());

                clipboardManager_w.setPrimaryClip(clip_w);
                ToastUtils.showToast(getActivity(),"已复制到剪切板！");
                break;
            case R.id.setting_contact_us_rl_email:
                // With no app to handle mailto, startActivity throws. The exception is caught and
                // logged, and a toast tells the user.
                try {
                    // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and
                    // subject and body are prefilled through the standard extras.
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:service@mail.example"));
                    data.putExtra(Intent.EXTRA_SUBJECT, "这是标题");
                    data.putExtra(Intent.EXTRA_TEXT, "这是内容");
                    getActivity().startActivity(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(),"未找到邮件应用");
                }
                break;
            case R.id.setting_contact_us_rl_about:
                Bundle bundle_about = new Bundle();
                bundle_about.putInt("APP_DETAIL_TITLE_INFO", 4);
                Intent intent_about = new Intent(getActivity(), SettingDetail.class);
                // The bundle's entries are copied into the intent extras, so the started activity
                // finds the integer 4 under APP_DETAIL_TITLE_INFO.
                intent_about.putExtras(bundle_about);
                getActivity().startActivity(intent_about);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared field is cleared only if it still refers to this fragment, so destroying a
        // stale instance leaves the current one in place.
        if (settingDetailConstactUS == this) {
            settingDetailConstactUS = null;
        }
    }
}
