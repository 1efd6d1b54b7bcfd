/*
 * Shows one of five settings pages in a single screen, choosing the fragment and title from an
 * integer intent extra, and uses the title bar's back button as the save action for the editable
 * pages. The personal-info fragment reports a nickname and an avatar path through listener
 * methods. The nickname is sent when the user presses back, while a non-null avatar path starts a
 * three-step chain: request an upload token, upload the file with Qiniu, then send the stored key
 * to get the avatar URL. All account requests share one HttpManager and AccountApi pair, and
 * onNext and onError tell the replies apart by their method string. On the device page, the name
 * reported by the fragment is compared with the device's current name, and the device is renamed
 * through the Duer SDK when the two differ.
 */
package com.taldatec.speaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.constant.MateApp;
import com.taldatec.speaker.entity.DeviceEntity;
import com.taldatec.speaker.entity.UserEntity;
import com.taldatec.speaker.entity.account.request.AccountModitifyNickNameRequest;
import com.taldatec.speaker.entity.account.request.AccountTokenUploadRequest;
import com.taldatec.speaker.entity.account.request.AccountUploadIdentifyRequest;
import com.taldatec.speaker.entity.account.response.AccountModitifyNickNameResponse;
import com.taldatec.speaker.entity.account.response.AccountTokenUploadResponse;
import com.taldatec.speaker.entity.account.response.AccountUploadIdentifyResponse;
import com.taldatec.speaker.entity.base.api.AccountApi;
import com.taldatec.speaker.fragment.base.BaseSettingDetailFragment;
import com.taldatec.speaker.fragment.setting.SettingAboutDuerOS;
import com.taldatec.speaker.fragment.setting.SettingDetailConstactUS;
import com.taldatec.speaker.fragment.setting.SettingDetailDeviceInfo;
import com.taldatec.speaker.fragment.setting.SettingDetailHelpInfo;
import com.taldatec.speaker.fragment.setting.SettingPersonalInfo;
import com.taldatec.speaker.manager.RxManager;
import com.taldatec.speaker.util.AccountMd5Utils;
import com.taldatec.speaker.util.AppUtils;
import com.taldatec.speaker.util.DeviceUtils;
import com.taldatec.speaker.util.GsonUtils;
import com.taldatec.speaker.util.KeyboardUtils;
import com.taldatec.speaker.util.SaveObjectUtils;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.view.CommonTitle;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
*   Duer功能:
*       调用DUER sdk 查询设备名字,并进行设备名字更新
*       点击保存,名字不变,关闭,更换名字则提交更新
*
* */
public class SettingDetail extends RxAppCompatActivity
        implements SettingPersonalInfo.PersonalInfoListener, BaseSettingDetailFragment.BaseSettingDetailListener, HttpOnNextListener, SettingAboutDuerOS.WebListener {


    /**
     * Page titles indexed by type, so their order must match the cases in iniData and in the back
     * handling: 0 personal info, 1 device, 2 help, 3 about us, 4 DuerOS.
     */
    private List<String> titleInfos = new ArrayList<>();
    private CommonTitle title;
    /**
     * Page type read from the intent extra. It selects the fragment, what the title back button
     * does and what onBackPressed does.
     */
    private int type;


    /**
     * Built in initUploadInfo with this activity as its listener, so every account reply arrives
     * in onNext or onError here.
     */
    private HttpManager httpManager;
    /**
     * One holder is reused for every call: setBaseRequest swaps the request each time, and replies
     * are matched by method string, not by request object.
     */
    private AccountApi accountApi;
    /**
     * Local path of the chosen image. qnUpload uploads it, and onNext checks it before storing the
     * returned avatar URL.
     */
    private String avtarPath = null;
    private String nickName = null;
    /**
     * The token and object key from the app/updateToken reply. qnUpload reads both, so they must
     * be set before it runs.
     */
    private String qNtoken;
    private String qNKey;

    //未取消
    private volatile boolean isCancelled = false;
    /**
     * Stays null until the device fragment calls setDeviceName.
     */
    private String deviceName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must set the title before iniData writes to it, and
        // initRawData must fill the titles before iniData indexes them. The HTTP objects are
        // created last, so none of the earlier steps may send a request.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // ADJUST_PAN moves the window above the keyboard instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_setting_detail);
        KeyboardUtils.hideSoftInput(this);
        initView();
        initRawData();
        iniData();
        initUploadInfo();

    }

    private void initUploadInfo() {
        httpManager = new HttpManager(this,this);
        accountApi = new AccountApi();
    }


    /*
    *   初始化数据
    * */
    private void initRawData() {
        titleInfos.add("个人信息");
        titleInfos.add("设备管理");
        titleInfos.add("使用帮助");
        titleInfos.add("关于我们");
        titleInfos.add("关于DuerOS");
    }

    /*
    *   初始化fragment信息
    * */
    private void iniData() {
        if (null != getIntent()) {
            // A missing extra falls back to 0, the personal-info page. The value must be between 0
            // and 4, because it indexes titleInfos before the switch runs.
            type = getIntent().getExtras().getInt("APP_DETAIL_TITLE_INFO", 0);
            title.setTitle(titleInfos.get(type));

            // Every case hides the save button, so changes are saved only through the back button.
            // commitAllowingStateLoss lets the replace go through even after the state has been
            // saved.
            switch (type) {
                case 0:
                    title.setSaveButtonVisible(View.INVISIBLE);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.setting_detail_content, SettingPersonalInfo.newInstance())
                            .commitAllowingStateLoss();
                    break;
                case 1:
                    title.setSaveButtonVisible(View.INVISIBLE);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.setting_detail_content, SettingDetailDeviceInfo.newInstance())
                            .commitAllowingStateLoss();
                    break;
                case 2:
                    title.setSaveButtonVisible(View.INVISIBLE);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.setting_detail_content, SettingDetailHelpInfo.newInstance())
                            .commitAllowingStateLoss();
                    break;
                case 3:
                    title.setSaveButtonVisible(View.INVISIBLE);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.setting_detail_content, SettingDetailConstactUS.newInstance())
                            .commitAllowingStateLoss();
                    break;
                case 4:
                    title.setSaveButtonVisible(View.INVISIBLE);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.setting_detail_content, SettingAboutDuerOS.newInstance())
                            .commitAllowingStateLoss();
                    break;
            }
        }
    }

    /*
    *   上传用户昵称
    * */
    private void uploadUserNickName() {


        // There are three outcomes. A null or empty name shows a toast and the screen stays open.
        // A name equal to the current one, for example "Tom" entered while the user is already
        // "Tom", closes the screen without a request. Any other name is sent, and the screen
        // closes later in onNext or onError.
        if (null != nickName && !"".equals(nickName)) {
            if (null != MateApplication.getUserInfo().getNickName() &&
                    MateApplication.getUserInfo().getNickName().equals(nickName)) {
                finish();
            }else {
                AccountModitifyNickNameRequest accountModitifyNickNameRequest = new AccountModitifyNickNameRequest();
                accountModitifyNickNameRequest.setPassportName(MateApplication.getUserInfo().getPhoneNumber());
                // The fixed app id 1 and passport type 3 are also used by the avatar-URL request.
                // The identify field carries the Android ID, and the sign comes from the MD5
                // helper applied to the new nickname.
                accountModitifyNickNameRequest.setAppId(1L);
                accountModitifyNickNameRequest.setIdentify(DeviceUtils.getAndroidID());
                accountModitifyNickNameRequest.setNickName(nickName);
                accountModitifyNickNameRequest.setPassportType(3);
                accountModitifyNickNameRequest.setSign(AccountMd5Utils.getMd5NickNameModify(nickName));
                Logger.d("请求修改昵称数据:" + accountModitifyNickNameRequest.toString());
                accountApi.setBaseRequest(accountModitifyNickNameRequest);
                // The reply comes back under the method "app/updatePersonInfo".
                httpManager.doHttpDeal(accountApi);
            }
        } else {
            ToastUtils.showToast(MateApplication.getAppContext(), "昵称不能为空");
        }

    }

    /*
    *   上传头像
    * */
    private void uploadUserAtaver() {
        // First step of the avatar chain. A reply to "app/updateToken" with result 1 stores the
        // token and key and starts qnUpload.
        AccountTokenUploadRequest accountTokenUploadRequest = new AccountTokenUploadRequest();
        accountTokenUploadRequest.setPassportName(MateApplication.getUserInfo().getPhoneNumber());
        accountTokenUploadRequest.setAppId(1L);
        accountTokenUploadRequest.setIdentify(DeviceUtils.getAndroidID());
        accountTokenUploadRequest.setSign(AccountMd5Utils.getMd5UpLoadToken());
        accountApi.setBaseRequest(accountTokenUploadRequest);
        httpManager.doHttpDeal(accountApi);

    }

    /*
    *   初始化view
    * */
    private void initView() {
        title = (CommonTitle) findViewById(R.id.setting_detail_common_title);
        title.setIvBackVisible(View.VISIBLE);

        // For type 0 this sends the nickname, for type 1 it checks the device name, and for type 4
        // the DuerOS fragment handles the press. Types 2 and 3 just close, unlike the system back
        // key, which onBackPressed routes to the help fragment for type 2.
        title.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 0:
                        KeyboardUtils.hideSoftInput(SettingDetail.this);
                        uploadUserNickName();
                        break;
                    case 1:
                        // With no current Duer device there is nothing to rename, so the screen
                        // closes.
                        if (null != MateApp.getInstance().getCurreDuerDevice()) {// 判断设备名字是否改变,没有变更，直接退出
                            Logger.d("deviceName:" + deviceName);

                            SaveObjectUtils saveObjectUtils = MateApplication.getSaveObjectUtils();
                            DeviceEntity deviceEntity = saveObjectUtils.getObject("APP_DEVICE_INFO", DeviceEntity.class);
                            // An empty name is rejected only when a device record is saved under
                            // "APP_DEVICE_INFO". Without such a record the flow goes on to the
                            // rename check.
                            if (TextUtils.isEmpty(deviceName) && null != deviceEntity) {
                                ToastUtils.showToast(MateApplication.getAppContext(),"设备名字不能为空！");
                            } else {
                                // syncGetDeviceName is a blocking call, so the lookup and
                                // comparison run on a new thread instead of the UI thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MateApp.getInstance().getCurreDuerDevice().syncGetDeviceName(SettingDetail.this);
                                        // The comparison uses the name held in
                                        // MateApplication.getDeviceInfo() after the lookup
                                        // returns. An equal name closes the screen, and a
                                        // different one is sent with asyncSetDeviceName, whose
                                        // callback shows a toast and closes on success and on
                                        // error alike.
                                        if (null != MateApplication.getDeviceInfo().getName()) {
                                            if (deviceName.equals(MateApplication.getDeviceInfo().getName())) {
                                                finish();
                                            } else {
                                                MateApp.getInstance().getCurreDuerDevice().asyncSetDeviceName(SettingDetail.this, deviceName, new IResponseCallback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        Toast.makeText(MateApplication.getAppContext(), "设置成功", Toast.LENGTH_SHORT).show();
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onError(long status, String msg) {
                                                        Toast.makeText(MateApplication.getAppContext(), "设置失败", Toast.LENGTH_SHORT).show();
                                                        finish();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }).start();
                                // The screen is closed as soon as the thread starts, without
                                // waiting for the lookup or the rename to finish.
                                finish();
                            }
                        } else {
                            finish();
                        }
                        break;
                    case 4:
                        ((SettingAboutDuerOS) getSupportFragmentManager().findFragmentById(R.id.setting_detail_content)).onBackPressed();
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });
    }


    /*
    *   设置avtar的路径信息,路径不为空时上传图片
    * */
    @Override
    public void setImageAvtarPath(String path) {
        this.avtarPath = path;
        // A null path only clears the stored path. A non-null path starts the upload chain at
        // once.
        if (null != path) {
            uploadUserAtaver();
        }
    }

    /*
           设置用户的昵称信息
        * */
    @Override
    public void setUserNickName(String name) {
        // The name is only stored here. It is checked and sent when back is pressed on type 0.
        this.nickName = name;
    }


    @Override
    public void onNext(String resulte, String method) {
        // Replies are told apart by the method string the request used: a nickname change, an
        // upload token, or an avatar URL.
        if (method.equals("app/updatePersonInfo")) {
            AccountModitifyNickNameResponse accountModitifyNickNameResponse = GsonUtils.getGson().fromJson(resulte, AccountModitifyNickNameResponse.class);
            // A result of 1 means success. Any other value shows a failure toast and closes the
            // screen. On success the nickname is updated in memory, posted through RxManager for
            // other listeners, and written to the UserEntity under "APP_USER_INFO".
            if (accountModitifyNickNameResponse.getResult() == 1) {
                ToastUtils.showToast(MateApplication.getAppContext(), "设置成功");
                MateApplication.getUserInfo().setNickName(nickName);
                RxManager.getInstance().post("SETTING_SEVENT_UPDATE_USERINFO_NICKNAME", nickName);
                SaveObjectUtils saveObjectUtils = MateApplication.getSaveObjectUtils();
                UserEntity object = saveObjectUtils.getObject("APP_USER_INFO", UserEntity.class);
                // When no user record has been saved yet, a new empty one is created so the
                // nickname can still be saved.
                if (object == null) {
                    object = new UserEntity();
                }
                object.setNickName(nickName);
                saveObjectUtils.setObject("APP_USER_INFO", object);
                finish();
            } else {
                ToastUtils.showToast(MateApplication.getAppContext(), "设置失败");
                finish();
            }
        } else if (method.equals("app/updateToken")) {
            AccountTokenUploadResponse accountTokenUploadResponse = GsonUtils.getGson().fromJson(resulte, AccountTokenUploadResponse.class);
            // A token reply with a result other than 1 is dropped silently: no toast and no
            // upload.
            if (accountTokenUploadResponse.getResult() == 1) {
                qNtoken = accountTokenUploadResponse.getUpdateToken();
                qNKey = accountTokenUploadResponse.getKey();
                qnUpload();
            }
        } else if (method.equals("app/updateAvatar")) {
            AccountUploadIdentifyResponse accountUploadIdentifyResponse = GsonUtils.getGson().fromJson(resulte, AccountUploadIdentifyResponse.class);
            // The new avatar URL is posted, kept in memory and written to the saved record, each
            // only while avtarPath is non-null. The record is saved in either case, and this reply
            // does not close the screen.
            if (accountUploadIdentifyResponse.getResult() == 1) {
                ToastUtils.showToast(MateApplication.getAppContext(), "修改用户头像成功");
                if (null != avtarPath) {
                    RxManager.getInstance().post("SETTING_SEVENT_UPDATE_USERINFO_ATAR", accountUploadIdentifyResponse.getAvatar());
                }
                if (null != avtarPath) {
                    MateApplication.getUserInfo().setAvatar(accountUploadIdentifyResponse.getAvatar());
                }
                SaveObjectUtils saveObjectUtils = MateApplication.getSaveObjectUtils();
                UserEntity object = saveObjectUtils.getObject("APP_USER_INFO", UserEntity.class);
                if (object == null) {
                    object = new UserEntity();
                }
                if (null != avtarPath) {
                    object.setAvatar(accountUploadIdentifyResponse.getAvatar());
                }

                saveObjectUtils.setObject("APP_USER_INFO", object);
            } else {
                ToastUtils.showToast(MateApplication.getAppContext(), "修改用户头像失败");
            }
        }
    }

    /*
    *   七牛上传
    * */
    private void qnUpload() {
        // The dialog stays up until the completion handler runs, and both branches dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        // Qiniu uploads the file at avtarPath under qNKey, authorized by qNtoken. On success the
        // returned key becomes the user's avatar key, and getAvtarUrl sends that key to the
        // server.
        MateApplication.getQnManager().put(avtarPath, qNKey, qNtoken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    progressDialog.dismiss();
                    MateApplication.getUserInfo().setAvatarKey(key);
                    getAvtarUrl();
                } else {
                    progressDialog.dismiss();
                    ToastUtils.showToast(MateApplication.getAppContext(), "修改用户头像失败！");
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Qiniu polls this signal during the upload. The flag is volatile, so a value
                // written on one thread is seen by the thread that polls it.
                return isCancelled;
            }
        }));
    }

    /*
    *   重新获得avtar的url
    * */
    private void getAvtarUrl() {
        // Last step of the avatar chain. It reads the avatar key that the Qiniu completion handler
        // just stored, and the reply arrives as "app/updateAvatar".
        AccountUploadIdentifyRequest accountUploadIdentifyRequest = new AccountUploadIdentifyRequest();
        accountUploadIdentifyRequest.setPassportName(MateApplication.getUserInfo().getPhoneNumber());
        accountUploadIdentifyRequest.setAppId(1L);
        accountUploadIdentifyRequest.setPassportType(3);
        accountUploadIdentifyRequest.setAvatarKey(MateApplication.getUserInfo().getAvatarKey());
        accountUploadIdentifyRequest.setIdentify(DeviceUtils.getAndroidID());
        accountUploadIdentifyRequest.setSign(AccountMd5Utils.getMd5AvtarUrl());
        accountApi.setBaseRequest(accountUploadIdentifyRequest);
        httpManager.doHttpDeal(accountApi);
    }



    /**
     * A failed request is reported like a refused one: a failed rename shows a toast and closes
     * the screen, a failed avatar step shows a toast.
     */
    @Override
    public void onError(ApiException e, String method) {
        if (method.equals("app/updatePersonInfo")) {
            ToastUtils.showToast(MateApplication.getAppContext(), "设置失败");
            finish();
        } else {
            // Any method other than the nickname change counts as an avatar failure, so a failed
            // token step and a failed URL step both show this toast and leave the screen open.
            ToastUtils.showToast(MateApplication.getAppContext(), "修改用户头像失败");
        }
    }

    /*
    *   请求call phone 信息
    * */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, is ignored.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_ASK_PHONE:
                // The call starts only if the first requested permission was granted. ACTION_CALL
                // dials directly instead of opening the dialer, which is why it needs the
                // permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent sudIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-00000000"));
                    startActivity(sudIntent);
                }
                break;
            default:
                // Any other request code goes to the superclass, so fragments can still receive
                // their own permission results.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * A phone-permission request must use this code, or its result will not start the call here.
     */
    private static final int REQUEST_CODE_ASK_PHONE = 133;


    @Override
    public void setDeviceName(String name) {
        // Called by the device fragment. The value is used only when the title back button is
        // pressed on type 1.
        this.deviceName = name;
    }

    @Override
    public void webContentChanged(String title) {
        // Lets the DuerOS web page replace the page title, with two leading spaces added.
        this.title.setTitle("  "+title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden only when the whole app leaves the foreground, not when another
        // of its screens covers this one.
        if(!AppUtils.isAppForeground()){
            KeyboardUtils.hideSoftInput(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The help and DuerOS pages pass back presses to the shown fragment's onBackPressed, while
        // every other type closes normally.
        switch (type){
            case 4:
                ((SettingAboutDuerOS) getSupportFragmentManager().findFragmentById(R.id.setting_detail_content)).onBackPressed();
                break;
            case 2:
                ((SettingDetailHelpInfo) getSupportFragmentManager().findFragmentById(R.id.setting_detail_content)).onBackPressed();
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ToastUtils.cancleToast runs when the screen is destroyed, after the superclass teardown.
        ToastUtils.cancleToast();
    }
}
