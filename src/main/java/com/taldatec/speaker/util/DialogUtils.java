/*
 * Builds and shows the app's modal dialogs with the DialogPlus library. Each static method
 * inflates a layout, fills its title and content text, wires its buttons and then calls show.
 * Confirm handlers carry the side effects: clearing saved login and device state held by
 * MateApplication, unbinding or unauthorizing DuerSDK devices, opening login,
 * network-configuration or skill pages, placing a phone call, or downloading and installing an APK
 * behind a progress bar. No method keeps state beyond the dialog its listeners capture, so every
 * call makes a fresh dialog. The dialog_radio_choose layout names its title view dialog_tv_tile,
 * while the other titled layouts use tv_prompt.
 */
package com.taldatec.speaker.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.out.oauth.LogoutAccountCallback;
import com.baidu.duer.smartmate.proxy.IUnbindListener;
import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.taldatec.speaker.LoginPage;
import com.taldatec.speaker.NetConfig;
import com.taldatec.speaker.R;
import com.taldatec.speaker.activity.SkillUpdateDumpActivity;
import com.taldatec.speaker.adapter.HomeDeviceAdapter;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.entity.DeviceItemInfo;
import com.taldatec.speaker.fragment.base.BaseNetConfigFragment;
import com.taldatec.speaker.transformer.GlideCircleTransform;
import com.taldatec.speaker.util.dialogcallback.DIalogCallBack;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.logger.Logger;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.downlaod.DownInfo;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.downlaod.DownState;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.downlaod.HttpDownManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;

import java.io.File;
import java.util.List;

/**
 * Static-only helper. Every dialog is centered on a shared content background, and the listeners
 * close over the final dialog reference so that any click can dismiss it.
 */
public class DialogUtils {


    /**
     * Request code sent with the CALL_PHONE permission request in showDialogCallPhone, and handed
     * back to the activity's permission-result callback. This class does not place the call after
     * a grant, so the user has to press confirm again.
     */
    private static final int REQUEST_CODE_ASK_PHONE = 0x000085;
    /**
     * 单按钮提示弹窗
     * @param context
     * @param title 标题
     * @param dialogContent 弹窗文案
     */
    public static void showRadioDialog(Context context, String title, String dialogContent) {

        // Single-button layout whose confirm button only dismisses, so the dialog is purely
        // informational.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_radio_choose);
        // create builds the dialog without showing it, so the views can be filled and the
        // listeners attached before show is called at the end.
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();

        // getHolderView returns the inflated layout and views are found in it by id. An id missing
        // from the layout gives null and throws on setText.
        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content);
        tv_content.setText(dialogContent);

        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The single-button layout calls its title view dialog_tv_tile, not the tv_prompt used by
        // the two-button layout.
        TextView tv_title=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_tile);
        tv_title.setText(title);
        dialog.show();
    }

    /**
     * 显示退出网络配置弹窗
     * @param context
     * @param title 标题
     * @param dialogContent 弹窗文案
     */
    public static void showNetConfigExit(Context context, String title, String dialogContent, final BaseNetConfigFragment.NetConfigHelperListener netConfigHelperListener) {

        // Two-button layout: cancel only dismisses, while confirm dismisses and then hands control
        // to the caller through netConfigHelperListener.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_multi_choose);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content);
        tv_content.setText(dialogContent);

        dialog.getHolderView().findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener is only touched on click, so a null listener goes unnoticed until
                // the user presses confirm.
                netConfigHelperListener.exitAppDirectly();
            }
        });

        TextView tv_title=(TextView)dialog.getHolderView().findViewById(R.id.tv_prompt);
        tv_title.setText(title);
        dialog.show();
    }

     /**
     * 显示退出登录弹窗
     * @param context
     * @param title 标题
     * @param dialogContent 弹窗文案
     */
    public static void showExitLoginDialog(final Context context, String title, String dialogContent) {

        // Confirm runs the full logout, cancel only closes the dialog.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_multi_choose);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content);
        tv_content.setText(dialogContent);

        dialog.getHolderView().findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Overwrites the layout's confirm label. The next line looks up the same view again to
        // attach its listener.
        Button button=(Button)dialog.getHolderView().findViewById(R.id.bt_confirm);
        button.setText("退出");
        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout order: clear the persisted user and device objects, ask DuerSDK to log
                // out, reset the DUMI_ID preference, clear the in-memory user and device fields,
                // then open the login page.
                dialog.dismiss();
                //将ID存储为null
                SaveObjectUtils saveObjectUtils = MateApplication.getSaveObjectUtils();
                saveObjectUtils.setObject("APP_USER_INFO", null);
                saveObjectUtils.setObject("APP_DEVICE_INFO", null);

                //退出登录
                DuerSDK.logout(context, new LogoutAccountCallback() {
                    @Override
                    public void onComplete() {
                    }
                });
                // The preference is set to the literal key name instead of being removed, so code
                // that reads DUMI_ID sees that string after logout.
                SharedPreferencesUtils.setParam(context.getApplicationContext(),"DUMI_ID","DUMI_ID");
                // Fields are cleared one by one on the objects MateApplication returns. Callers
                // that test these fields for null see the user as logged out.
                MateApplication.getUserInfo().setPhoneNumber(null);
                MateApplication.getUserInfo().setToken(null);
                MateApplication.getUserInfo().setAvatar(null);
                MateApplication.getUserInfo().setNickName(null);
                //将设备信息置空
                MateApplication.getDeviceInfo().setId(null);
                MateApplication.getDeviceInfo().setClientId(null);
                MateApplication.getDeviceInfo().setConnect(false);
                MateApplication.getDeviceInfo().setName(null);
                // LoginPage is started before finish, so the login screen replaces the current one
                // rather than appearing on top of it.
                Intent intent = new Intent(context, LoginPage.class);
                context.startActivity(intent);
                // finish is only called when the context is an Activity. With any other context
                // the caller's screen stays on the back stack.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        TextView tv_title=(TextView)dialog.getHolderView().findViewById(R.id.tv_prompt);
        tv_title.setText(title);
        dialog.show();
    }

    /**
     * 已在线Speaker断开连接弹窗
     * @param context
     * @param title 标题
     * @param dialogContent 弹窗文案
     */
    public static void showSpeakerConnectStatus(Context context, String title, String dialogContent, final DuerDevice duerDevice) {

        // Dialog for a device: the cancel slot deletes the device and the confirm slot restarts
        // pairing.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_multi_choose);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content);
        tv_content.setText(dialogContent);
        // The cancel button is relabeled and turned into the destructive delete action.
        Button cancleButton=(Button)dialog.getHolderView().findViewById(R.id.bt_cancle);
        cancleButton.setText("删除这个设备");
        dialog.getHolderView().findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With a null device, pressing delete only closes the dialog.
                if(duerDevice != null){
                    // unbind is asynchronous and its result is only logged. The local cleanup
                    // below does not wait for it and runs even if unbind later fails.
                    duerDevice.unbind(new IUnbindListener() {
                        @Override
                        public void onSuccess() {
                            Logger.d("onSuccess");
                        }

                        @Override
                        public void onFail(int i, String s) {
                            Logger.d("onFail");
                        }
                    });
                    // Local state is cleared only when a saved id exists and equals this device's
                    // id. For example, with "A" stored and "B" being deleted, a log line is
                    // written and the saved device is left alone.
                    if(MateApplication.getDeviceInfo().getId()!=null){
                        Logger.d("删除设备时候,本地保存ID不为空！");
                        if(MateApplication.getDeviceInfo().getId().equals(duerDevice.getDeviceId()))
                        {
                            Logger.d("删除设备为本地保存设备");
                            //如果是本地的设备，将本地存储进行删除
                            MateApplication.getSaveObjectUtils().setObject("APP_DEVICE_INFO", null);
                            MateApplication.getDeviceInfo().setId(null);
                            MateApplication.getDeviceInfo().setConnect(false);
                            MateApplication.getDeviceInfo().setName(null);
                            MateApplication.getDeviceInfo().setClientId(null);
                        }else{
                            Logger.d("删除设备不为本地保存设备");
                        }
                    }
                }

            }
        });
        Button button=(Button)dialog.getHolderView().findViewById(R.id.bt_confirm);
        button.setText("重新配对");
        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Re-pairing opens NetConfig without the ORIGINAL_SOURCE_FROM extra, unlike
                // showSettingNetReconnect and connectSpeaker, which put 1.
                Intent intent = new Intent(context, NetConfig.class);
                context.startActivity(intent);
            }
        });

        TextView tv_title=(TextView)dialog.getHolderView().findViewById(R.id.tv_prompt);
        tv_title.setText(title);
        dialog.show();
    }

     /**
     * 显示重新联网弹窗
     * @param context
     * @param title 标题
     * @param dialogContent 弹窗文案
     */
    public static void showSettingNetReconnect(Context context, String title, String dialogContent) {

        // Two-button prompt whose confirm opens network configuration and whose cancel just
        // closes.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_multi_choose);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content);
        tv_content.setText(dialogContent);

        dialog.getHolderView().findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button button=(Button)dialog.getHolderView().findViewById(R.id.bt_confirm);
        button.setText("重新联网");
        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, NetConfig.class);
                // ORIGINAL_SOURCE_FROM is set to 1 for NetConfig to read. connectSpeaker passes
                // the same value.
                intent.putExtra("ORIGINAL_SOURCE_FROM", 1);
                context.startActivity(intent);
            }
        });

        TextView tv_title=(TextView)dialog.getHolderView().findViewById(R.id.tv_prompt);
        tv_title.setText(title);
        dialog.show();
    }


    /**
     * 显示未登录提示弹窗
     * @param context
     * @param title 标题
     * @param dialogContent 弹窗文案
     */
    public static void showAccountLoginTip(final Context context, String title, String dialogContent) {

        // This dialog stays cancelable, so back or an outside tap closes it without going to
        // login. Only confirm navigates.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_radio_choose);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content);
        tv_content.setText(dialogContent);

        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Unlike showExitLoginDialog, no stored data is cleared here. The user is only
                // sent to LoginPage, and the current Activity, if any, is finished.
                Intent intent = new Intent(context, LoginPage.class);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        TextView tv_title=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_tile);
        tv_title.setText(title);
        dialog.show();
    }

    /**
     * 显示未登录提示弹窗且不可点屏幕退出登录
     * @param context
     * @param title 标题
     * @param dialogContent 弹窗文案
     */
    public static void showAccountLoginTip2(final Context context, String title, String dialogContent) {

        // setCancelable(false) below stops back presses and outside taps from closing the dialog,
        // so the only way out is confirm, which logs the user out.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_radio_choose);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setCancelable(false)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content);
        tv_content.setText(dialogContent);

        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same logout steps, in the same order, as showExitLoginDialog, repeated here in
                // full.
                dialog.dismiss();
                //将ID存储为null
                SaveObjectUtils saveObjectUtils = MateApplication.getSaveObjectUtils();
                saveObjectUtils.setObject("APP_USER_INFO", null);
                saveObjectUtils.setObject("APP_DEVICE_INFO", null);

                //退出登录
                DuerSDK.logout(context, new LogoutAccountCallback() {
                    @Override
                    public void onComplete() {
                    }
                });
                SharedPreferencesUtils.setParam(context.getApplicationContext(),"DUMI_ID","DUMI_ID");
                MateApplication.getUserInfo().setPhoneNumber(null);
                MateApplication.getUserInfo().setToken(null);
                MateApplication.getUserInfo().setAvatar(null);
                MateApplication.getUserInfo().setNickName(null);
                //将设备信息置空
                MateApplication.getDeviceInfo().setId(null);
                MateApplication.getDeviceInfo().setClientId(null);
                MateApplication.getDeviceInfo().setConnect(false);
                MateApplication.getDeviceInfo().setName(null);
                Intent intent = new Intent(context, LoginPage.class);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        TextView tv_title=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_tile);
        tv_title.setText(title);
        dialog.show();
    }


    /**
     * 显示打开外部网页提示弹窗
     * @param context
     * @param title 标题
     * @param dialogContent 弹窗文案
     */
    public static void showOpenOutSideShopTip(final Context context, String title, String dialogContent) {

        // Confirmation before leaving the app for an external web page.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_multi_choose);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content);
        tv_content.setText(dialogContent);

        dialog.getHolderView().findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button button=(Button)dialog.getHolderView().findViewById(R.id.bt_confirm);
        button.setText("确定");
        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The browser launch is wrapped so that a failure, such as no app handling
                // ACTION_VIEW for the address, is dropped silently. The dialog is already gone by
                // then.
                try {
                    Uri content_url = Uri.parse("http://www.speaker-vendor.example/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    //无法打开网页时忽略
                }
            }
        });

        TextView tv_title=(TextView)dialog.getHolderView().findViewById(R.id.tv_prompt);
        tv_title.setText(title);
        dialog.show();
    }


    /**
     * 显示拨打电话确认弹窗
     * @param context
     * @param title 标题
     * @param dialogContent 弹窗文案
     */
    public static void showDialogCallPhone(final Context context, String title, String dialogContent) {

        // Confirmation before dialing a fixed number.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_multi_choose);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content);
        tv_content.setText(dialogContent);

        dialog.getHolderView().findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button button=(Button)dialog.getHolderView().findViewById(R.id.bt_confirm);
        button.setText("确定");
        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The call intent is built first but is only started when CALL_PHONE is already
                // granted.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-00000000"));
                // Without the permission, the context is cast to Activity to request it, so this
                // path needs an Activity context. No call is placed on this press.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_PHONE);
                }else {
                    context.startActivity(intent);
                }
            }
        });

        TextView tv_title=(TextView)dialog.getHolderView().findViewById(R.id.tv_prompt);
        tv_title.setText(title);
        dialog.show();
    }

    /**
     * 显示软件更新弹窗
     * @param context
     * @param title 标题
     * @param dialogContent 弹窗文案
     */
    public static void showUpdateDialog(final Context context, String title, String dialogContent) {

        // The update layout holds a NumberProgressBar alongside the text and the buttons.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_update_choose);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();

        // These views are final because the confirm listener and the download listener change
        // their visibility and progress later.
        final TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content);
        final NumberProgressBar progressBar = (NumberProgressBar)dialog.getHolderView().findViewById(R.id.updateprocessbar);
        final Button cancelBtn=(Button)dialog.getHolderView().findViewById(R.id.bt_cancle);
        final Button confirmBtn=(Button)dialog.getHolderView().findViewById(R.id.bt_confirm);
        final LinearLayout linearLayout = (LinearLayout)dialog.getHolderView().findViewById(R.id.btn_layout);
        tv_content.setText(dialogContent);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button button=(Button)dialog.getHolderView().findViewById(R.id.bt_confirm);
        button.setText("确定升级");
        // Confirm turns the dialog into a progress view and starts the APK download. The dialog
        // stays open until the download completes.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding the buttons and their layout also removes any way to press confirm again
                // and start a second download. The cancel button goes with them.
                tv_content.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                confirmBtn.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The download URL is the server base URL plus a fixed path. DownInfo carries the
                // URL, the state, the save path and the listener to HttpDownManager.
                final DownInfo downInfo=new DownInfo(MateApplication.getServerUrl() + "files/hoolay.apk");//参数为下载url
                downInfo.setState(DownState.START);//设置开始状态
                // The file lands in the app's internal files directory, which other apps cannot
                // read directly, so a FileProvider URI is used when the download completes.
                final File outputFile = new File(context.getFilesDir(), "test.apk");
                downInfo.setSavePath(outputFile.getAbsolutePath());//设置保存路径及名字
                downInfo.setListener(new HttpDownOnNextListener<DownInfo>() {
                    @Override
                    public void onNext(DownInfo baseDownEntity) {
                        Logger.d("提示：下载完成");
                    }

                    @Override
                    public void onStart() {
                        Logger.d("提示:开始下载");
                    }

                    @Override
                    public void onComplete() {
                        Logger.d("提示：下载结束");
                        // On completion the dialog closes and the package installer is opened on
                        // the saved file.
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The authority must match a provider declared as the package name plus
                        // .fileprovider. If it does not, getUriForFile throws.
                        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", outputFile), "application/vnd.android.package-archive");
                        // Granting read access on the content URI lets the installer open a file
                        // that is private to this app.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only a log line is written, and the dialog is left as it is.
                        super.onError(e);
                        Logger.d("失败:"+e.toString());
                    }

                    @Override
                    public void onPuase() {
                        super.onPuase();
                        Logger.d("提示:暂停");
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                    }

                    @Override
                    public void updateProgress(long readLength, long countLength) {
                        Logger.d("提示:下载中");
                        //readLength当前进度，countLength总进度
                        progressBar.setMax((int)countLength);
                        progressBar.setProgress((int)readLength);
                    }
                });
                // The download starts last, so the listener and the save path are set before any
                // callback can fire.
                HttpDownManager.getInstance().startDown(downInfo);//调用

            }
        });
        TextView tv_title=(TextView)dialog.getHolderView().findViewById(R.id.tv_prompt);
        tv_title.setText(title);
        dialog.show();
    }

    /**
     * 已离线Speaker显示重新配对弹窗
     * @param context
     * @param title 标题
     * @param dialogContent 弹窗文案
     */
    public static void connectSpeaker(final Context context, String title, String dialogContent) {

        // The same reconnect flow as showSettingNetReconnect, with the confirm label changed to
        // re-pair and the same extra passed to NetConfig.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_multi_choose);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content);
        tv_content.setText(dialogContent);

        dialog.getHolderView().findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button button=(Button)dialog.getHolderView().findViewById(R.id.bt_confirm);
        button.setText("重新配对");
        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, NetConfig.class);
                // NetConfig receives ORIGINAL_SOURCE_FROM set to 1, as in showSettingNetReconnect.
                intent.putExtra("ORIGINAL_SOURCE_FROM",1);
                context.startActivity(intent);
            }
        });

        TextView tv_title=(TextView)dialog.getHolderView().findViewById(R.id.tv_prompt);
        tv_title.setText(title);
        dialog.show();
    }


    /**
     * 技能更新弹窗
     * @param context
     * @param dialogContent 弹窗文案
     * @param imgUrl 图片链接
     * @param intent 点击确认后打开的技能链接
     */
    public static void showSkillUpdateDialog(final Context context, String dialogContent, String imgUrl, final String intent) {
        // Skill dialog on a transparent background, showing a logo cropped by
        // GlideCircleTransform. It has no title view to fill.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_skill_update);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg_tranparent)
                .setGravity(Gravity.CENTER)
                .create();

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.tv_update_context);
        tv_content.setText(dialogContent);
        ImageView imageView = (ImageView) dialog.getHolderView().findViewById(R.id.skill_logo);
        // Glide loads the image asynchronously into the view, so the dialog appears at once and
        // the logo fills in when ready. The transform is given the application context.
        Glide.with(context).load(imgUrl).transform(new GlideCircleTransform(context.getApplicationContext())).into(imageView);
        dialog.getHolderView().findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入升级建议页面
                dialog.dismiss();
                // The String parameter named intent is the skill link. When it is null or empty,
                // confirm only closes the dialog; otherwise SkillUpdateDumpActivity opens with the
                // link as skillUrl.
                if(intent!=null&&!"".equals(intent)){
                    Intent intent1 = new Intent(context,SkillUpdateDumpActivity.class);
                    intent1.putExtra("skillUrl", intent);
                    context.startActivity(intent1);
                }
            }
        });
        dialog.show();
    }


    /**
     * 显示技能更新弹窗且不带按钮
     * @param context
     * @param dialogContent 弹窗文案
     * @param url 图片链接
     */
    public static void showSkillUpdateDialogWithoutButton(final Context context, String dialogContent,String url) {
        // Same as showSkillUpdateDialog without the confirm button: only bt_cancle is wired, and
        // it just dismisses.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_skill_update_without_button);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg_tranparent)
                .setGravity(Gravity.CENTER)
                .create();

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.tv_update_context);
        tv_content.setText(dialogContent);
        ImageView imageView = (ImageView) dialog.getHolderView().findViewById(R.id.skill_logo);
        Glide.with(context).load(url).transform(new GlideCircleTransform(context.getApplicationContext())).into(imageView);
        dialog.getHolderView().findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 解绑当前设备确认弹窗
     * @param title 标题
     * @param dialogContent 弹窗文案
     */
    public static void showUnbindDialog(final Context context, String title, String dialogContent,final DIalogCallBack callBack) {

        // callBack hears about cancel and about a successful unbind, and about nothing else.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_multi_choose);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content);
        tv_content.setText(dialogContent);

        dialog.getHolderView().findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // cancle runs after dismiss, so the caller reacts with the dialog already closed.
                // A null callBack throws here.
                callBack.cancle();
            }
        });
        Button button=(Button)dialog.getHolderView().findViewById(R.id.bt_confirm);
        button.setText("确认");
        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The device to unbind comes from the current device saved in MateApplication, not
                // from a parameter.
                String deviceId = MateApplication.getDeviceInfo().getId();
                String clientId = MateApplication.getDeviceInfo().getClientId();
                final DuerDevice duerDevice = DuerSDK.getDuerDevice(deviceId, clientId);
                // If DuerSDK returns no device for the saved ids, confirm only closes the dialog
                // and callBack is never called.
                if (duerDevice != null) {
                    // unoauth is asynchronous, and the cleanup below runs only in its onSuccess.
                    duerDevice.unoauth(new IResponseCallback() {
                        @Override
                        public void onSuccess() {

                            // The device is disconnected before the local records are cleared.
                            duerDevice.disconnect();

                            MateApplication.getSaveObjectUtils().setObject("APP_DEVICE_INFO", null);
                            MateApplication.getDeviceInfo().setId(null);
                            MateApplication.getDeviceInfo().setClientId(null);
                            MateApplication.getDeviceInfo().setConnect(false);
                            MateApplication.getDeviceInfo().setName(null);

                            // deviceData and deviceUpdateInfo are reset to empty strings, not
                            // null.
                            MateApplication.deviceData = "";
                            MateApplication.deviceUpdateInfo = "";

                            ToastUtils.showToast(context, "解绑成功！");
                            // comfirm is called last, after all the state is cleared, so the
                            // caller already sees no current device.
                            callBack.comfirm();
                        }

                        @Override
                        public void onError(long errCode, String msg) {
                            // On error only a toast is shown. callBack gets neither method and the
                            // local state is kept.
                            ToastUtils.showToast(context, "解绑失败！");
                        }
                    });
                }
            }
        });

        TextView tv_title=(TextView)dialog.getHolderView().findViewById(R.id.tv_prompt);
        tv_title.setText(title);
        dialog.show();
    }

    /**
     *  更新信息弹窗
     * @param context
     * @param title
     * @param dialogContent
     */
    public static void showUpdateInfoDialog(final Context context, String title, String dialogContent) {

        // Informational dialog built from dialog_update_info. Confirm only dismisses.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_update_info);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content);
        tv_content.setText(dialogContent);

        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv_title=(TextView)dialog.getHolderView().findViewById(R.id.tv_prompt);
        tv_title.setText(title);
        dialog.show();
    }


    /**
     *  删除设备
     * @param context
     * @param title
     * @param dialogContent
     */
    public static void showDelDeviceDialog(final Context context, String title, String dialogContent, final List<DeviceItemInfo> deviceItemInfoList, final int position, final HomeDeviceAdapter homeDeviceAdapter) {

        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_multi_choose);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();
         // The item is read from the list while the dialog is built, so an out-of-range position
         // throws before anything shows. The later removal targets this object even if the list
         // shifts in the meantime.
         final DeviceItemInfo deviceItemInfo = deviceItemInfoList.get(position);

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content);
        tv_content.setText(dialogContent);

        dialog.getHolderView().findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button button=(Button)dialog.getHolderView().findViewById(R.id.bt_confirm);
        button.setText("确认");
        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The try block turns any exception during the lookup or the unoauth request into
                // a failure toast plus a stack trace.
                try{
                    String deviceId=deviceItemInfo.getDeviceId();
                    String clientId=deviceItemInfo.getClient_id();
                    // Both ids must be non-null and non-empty. For example, deviceId "abc" with
                    // clientId "" goes straight to the failure toast.
                    if(deviceId!=null&&!"".equals(deviceId)&&clientId!=null&&!"".equals(clientId)){
                        final DuerDevice duerDevice = DuerSDK.getDuerDevice(deviceId, clientId);
                        // If DuerSDK returns a null device, no toast is shown at all.
                        if (duerDevice != null) {
                            duerDevice.unoauth(new IResponseCallback() {
                                @Override
                                public void onSuccess() {
                                    duerDevice.disconnect();
                                    // The item is removed by object rather than by position, and
                                    // notifyDataSetChanged then redraws from the changed list. The
                                    // row only disappears if this list is the one the adapter
                                    // displays.
                                    deviceItemInfoList.remove(deviceItemInfo);
                                    homeDeviceAdapter.notifyDataSetChanged();
                                    ToastUtils.showToast(context, "删除成功！");
                                }

                                @Override
                                public void onError(long errCode, String msg) {
                                    // On error the list and the adapter are left unchanged.
                                    ToastUtils.showToast(context, "删除失败！");
                                }
                            });
                        }
                    }else{
                        ToastUtils.showToast(context, "删除失败！");
                    }

                }catch (Exception e){
                    ToastUtils.showToast(context, "删除失败！");
                    e.printStackTrace();
                }
            }
        });

        TextView tv_title=(TextView)dialog.getHolderView().findViewById(R.id.tv_prompt);
        tv_title.setText(title);
        dialog.show();
    }

    /**
     * 技能更新弹窗提示
     * @param context
     * @param dialogContent 弹窗文案
     * @param url 图片链接
     */
    public static void showLoadingDialog(final Context context, String dialogContent,String url) {
        // Same layout and behavior as showSkillUpdateDialogWithoutButton: only bt_cancle is wired,
        // and it dismisses.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_skill_update_without_button);
        final DialogPlus dialog =DialogPlus.newDialog(context)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg_tranparent)
                .setGravity(Gravity.CENTER)
                .create();

        TextView tv_content=(TextView)dialog.getHolderView().findViewById(R.id.tv_update_context);
        tv_content.setText(dialogContent);
        ImageView imageView = (ImageView) dialog.getHolderView().findViewById(R.id.skill_logo);
        // The logo loads asynchronously with the same circular transform, so the text shows before
        // the image arrives.
        Glide.with(context).load(url).transform(new GlideCircleTransform(context.getApplicationContext())).into(imageView);
        dialog.getHolderView().findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
