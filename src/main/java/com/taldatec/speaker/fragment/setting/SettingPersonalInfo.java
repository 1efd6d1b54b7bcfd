/*
 * Edits the user's avatar and nickname, passing each change to the host activity through
 * PersonalInfoListener instead of saving it here. onAttach casts the context to that listener. The
 * nickname field forwards every text change, and a click on the avatar row opens a bottom dialog
 * offering camera, gallery or cancel. The camera path first asks for camera and storage
 * permissions and then captures into a numbered file under the QLauncher folder. In takeSuccess,
 * the type field set by whichever path started decides which image path is shown in a circular
 * Glide image and passed on. onDestroy clears the shared instance and, on a background thread,
 * empties Glide's disk cache and deletes the photo folder once it passes 20 MB.
 */
package com.taldatec.speaker.fragment.setting;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.model.TResult;
import com.taldatec.speaker.R;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.transformer.GlideCircleTransform;
import com.taldatec.speaker.util.FileUtils;
import com.taldatec.speaker.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import me.shaohui.bottomdialog.BottomDialog;

import rx.functions.Action1;

/**
 * 修改个人信息
 */
public class SettingPersonalInfo extends TakePhotoFragment implements View.OnClickListener {

    private static final String TAG = "SettingPersonalInfo";
    /**
     * Single shared instance returned by newInstance, reused on every call after the first until
     * it is destroyed.
     */
    private static SettingPersonalInfo settingPersonalInfo = null;
    /**
     * Created fresh on each avatar click. Cancel, gallery pick, permission refusal and takeSuccess
     * all dismiss it, so they assume a click has already created it.
     */
    private BottomDialog bottomDialog;
    /**
     * Set just before a capture or gallery pick starts; takeSuccess shows imagePath when it is 1
     * and the result's original path for any other value.
     */
    private int type = 0; //1：照相取回来的，2：图库里拿出来的

    //-----显示图片的路径---------------------

    private String phonePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QLauncher";

    private ImageView imageView;
    private EditText editTextName;
    private boolean isRefused = false;

    /**
     * Added to capture file names and increased per capture, giving xq_atar0.jpg, xq_atar1.jpg and
     * so on. It is per instance, so a new instance starts again at 0 and reuses the same names.
     */
    int phoneindex = 0;

    /**
     * Assigned in onAttach; the null checks below skip the callback whenever it is unset.
     */
    private PersonalInfoListener personalInfoListener = null;

    /**
     * Created lazily; every later call returns the same fragment object until it is destroyed.
     */
    public static SettingPersonalInfo newInstance() {
        // The first call creates the fragment; every later call returns that same object until
        // onDestroy clears the field.
        if (settingPersonalInfo == null) {
            settingPersonalInfo = new SettingPersonalInfo();
        }
        return settingPersonalInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_personal_info, container, false);

        view.findViewById(R.id.personalInfo_rl_atar).setOnClickListener(this);
        imageView = (ImageView) view.findViewById(R.id.iv_pic_photo);
        editTextName = (EditText) view.findViewById(R.id.personalInfo_tv_name);
        editTextName.setSingleLine(true);
        editTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Fires on every keystroke and also when updateUserInfo calls setText, so the host
                // gets the stored nickname once at view creation and then every edit.
                if (personalInfoListener != null) {
                    personalInfoListener.setUserNickName(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        TextView tv_account_info = (TextView) view.findViewById(R.id.personalInfo_tv_accountName);
        // A read-only label showing the account's phone number from the application's user info.
        tv_account_info.setText(MateApplication.getUserInfo().getPhoneNumber());
        updateUserInfo();

        return view;
    }

    /**
     * 更新用户的头像和用户昵称
     */
    private void updateUserInfo() {

        // Clears Glide's memory cache first so the avatar is not served from a bitmap already held
        // in memory.
        Glide.get(getActivity()).clearMemory();
        Glide.with(getActivity()).load(MateApplication.getUserInfo().getAvatar())
                .placeholder(R.mipmap.setting_icon_avtar)
                .transform(new GlideCircleTransform(getActivity()))
                .into(imageView);

        editTextName.setText(MateApplication.getUserInfo().getNickName());
        // Puts the cursor after the last character, e.g. index 3 for the nickname "abc".
        editTextName.setSelection(editTextName.getText().length());
    }

    //点击修改照片
    @Override
    public void onClick(View view) {
        bottomDialog = BottomDialog.create(getActivity().getSupportFragmentManager())
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        //拍照
                        v.findViewById(R.id.bt_take_photo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The request emits a single boolean that is true only when both
                                // camera and storage permissions are granted.
                                RxPermissions rxPermissions = new RxPermissions(getActivity());
                                rxPermissions.request(Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean mBoolean) {
                                                if (mBoolean) {
                                                    Logger.d("权限授予++++++++++");
                                                    takePhotoNow();
                                                } else {
                                                    // 未获取权限
                                                    Logger.d("SD卡或相机权限被拒绝");
                                                    // On refusal the dialog closes, a toast asks for the
                                                    // permissions, and no capture starts.
                                                    bottomDialog.dismiss();
                                                    ToastUtils.showToast(MateApplication.getAppContext(), getString(R.string.toast_need_to_permission_camere_sd));

                                                }
                                            }
                                        });
                            }
                        });
                        //图册
                        v.findViewById(R.id.bt_pick_photo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectPhoto();
                            }
                        });
                        //取消
                        v.findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                canclePhoto();
                            }
                        });
                    }
                })
                .setLayoutRes(R.layout.dialog_photo_picker_choose)
                .setCancelOutside(false)
                .setTag("BottomDialog");
        bottomDialog.show();

    }

    /**
     * 选择照片
     */
    private void selectPhoto() {
        // The type is recorded before the dialog closes and the gallery opens, so takeSuccess
        // knows the result came from the gallery.
        type = 2;
        bottomDialog.dismiss();
        //这个代表跳到照片选择的单选模式
        getTakePhoto().onPickFromGallery();
    }

    private String imagePath;

    /**
     * 拍照
     */
    private void takePhotoNow() {
        type = 1;
        // 拍照后保存的路径
        imagePath = phonePath + "/xq_atar" + (phoneindex++) + ".jpg";
        File file = new File(imagePath);
        // Creates the folder if it is missing so the capture has a directory to write into.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        getTakePhoto().onPickFromCapture(imageUri);
    }

    /**
     * 取消
     */
    private void canclePhoto() {
        bottomDialog.dismiss();
    }

    /**
     * Cancel and failure go straight to the superclass; type, imagePath and an open dialog are
     * left as they were.
     */
    @Override
    public void takeCancel() {
        super.takeCancel();
    }



    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The camera path leaves the dialog open while capturing, so it is dismissed here on
        // success.
        bottomDialog.dismiss();
        // Only the first image of the result is used.
        String originalPath = result.getImages().get(0).getOriginalPath();
        Logger.d("originalPath " + originalPath);

        // A camera result shows the file path built in takePhotoNow, and a gallery result uses the
        // original path the library reports. The listener receives the same path that is shown.
        if (type == 1) {
            Glide.with(getActivity().getApplicationContext()).load(imagePath)
                    .placeholder(R.mipmap.setting_icon_avtar)
                    .transform(new GlideCircleTransform(getActivity()))
                    .into(imageView);

            if (personalInfoListener != null) {
                personalInfoListener.setImageAvtarPath(imagePath);
            }

        } else {
            Glide.with(getActivity().getApplicationContext()).load(originalPath)
                    .placeholder(R.mipmap.setting_icon_avtar)
                    .transform(new GlideCircleTransform(getActivity()))
                    .into(imageView);
            if (personalInfoListener != null) {
                personalInfoListener.setImageAvtarPath(originalPath);
            }
        }


    }



    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PersonalInfoListener, or this cast throws
        // ClassCastException when the fragment attaches.
        setPersonalInfoListener((PersonalInfoListener) context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (settingPersonalInfo == this) {
            settingPersonalInfo = null;
        }

        // Pending Glide loads are paused only on the main thread and while the activity is not
        // finishing.
        if (Util.isOnMainThread() && !getActivity().isFinishing()) {
            Glide.with(this).pauseRequests();
        }

        // Runs on a separate thread because Glide's clearDiskCache must not be called on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(getActivity()).clearDiskCache();
               File file=new File(phonePath);
                // Integer division by 1024*1024 drops the remainder, e.g. 21,500,000 bytes gives
                // 20 and the folder is kept, while 25,165,824 gives 24 and it is deleted.
                long size=FileUtils.getDirSizeForLong(file)/(1024*1024);

                if(size>20){
                    Logger.d("图片文件过大，删除-----");
                    FileUtils.deleteDir(file);
                }

            }
        }).start();


    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setPersonalInfoListener(PersonalInfoListener personalInfoListener) {
        this.personalInfoListener = personalInfoListener;
    }

    /**
     * 将个人信息及头像传进来
     */
    public interface PersonalInfoListener {
        /**
         * Receives the name field's text on every change.
         */
        void setUserNickName(String name);

        /**
         * Receives the path of the newly chosen avatar, either the capture file or the gallery
         * image's original path.
         */
        void setImageAvtarPath(String path);
    }
}
