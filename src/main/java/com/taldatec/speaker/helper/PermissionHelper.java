/*
 * Wraps runtime permission checks for coarse location and external storage around one Activity and
 * reports success through a single PermissionListener. On API 23 and above, each check calls
 * permissionGranted at once if the permission is held. Otherwise it starts a system request whose
 * answer arrives at the Activity's onRequestPermissionsResult under the public request codes.
 * Below API 23 it reports success directly. A separate path checks that location is switched on
 * and otherwise opens the location settings screen for a result. A private chain asks for the
 * write-settings permission through a dialog in one Android 6.0 case before going on to the
 * storage check.
 */
package com.taldatec.speaker.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.libcore.view.DuAlertDialog;
import com.taldatec.speaker.R;
import com.taldatec.speaker.util.DemoUtils;

/**
 * 授权帮助类，定位授权，读取存储数据授权，
 */
public class  PermissionHelper {

    /**
     * Public so the host Activity can match the storage and location answers in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_ASK_CALL_STORERY = 121; //存储权限
    public static final int REQUEST_CODE_ASK_CALL_LOCATION = 122; //定位授权
    /**
     * The outcome of the location settings screen reaches the Activity's onActivityResult with
     * this code.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 1; //定位服务

    private static final int REQUEST_CODE_WRITE_SETTINGS = 3; //修改系统设置

    /**
     * Used to check permissions and to launch requests and settings screens, so every result comes
     * back to this Activity.
     */
    private Activity mContext;
    private PermissionListener permissionListener = null;

    public PermissionHelper(Activity activity) {
        this.mContext = activity;
    }

    // 定位
    public void onLocation() {
        // Runtime permissions exist only from API 23 (M); on earlier versions success is reported
        // right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasLocationPermission = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                // Asynchronous: the listener is not called here, and the grant or denial reaches
                // the Activity under code 122.
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_CODE_ASK_CALL_LOCATION);
            } else {
                if (permissionListener != null) {
                    permissionListener.permissionGranted();
                }
            }
        } else {
            if (permissionListener != null) {
                permissionListener.permissionGranted();
            }
        }
    }

    /**
     * the premission for access filesystem
     * 存储数据授权，返回授权结果，监听
     */
    public void onExternalStorary() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasStoragePermission = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // As with location, the answer arrives later at the Activity, here under code 121,
                // and the listener is not called.
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_CALL_STORERY);
            } else {
                if (permissionListener != null) {
                    permissionListener.permissionGranted();
                }
            }
        } else {
            if (permissionListener != null) {
                permissionListener.permissionGranted();
            }
        }
    }

    /**
     * 定位授权，检测系统是否打开定位，直接跳转设置，对其进行设置打开
     */
    public void onGotLocationPermission() {
        // Reports success only when location is already on; otherwise the user is sent to the
        // system location settings.
        if (DemoUtils.isLocationEnabled(mContext)) {
            if (permissionListener != null) {
                permissionListener.permissionGranted();
            }
        } else {
            enableLocationSetting();
        }
    }

    private void enableLocationSetting() {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        mContext.startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    private void onLocationSettingEnabled() {
        // Prompts only when the SDK is exactly 23, the release string equals "6.0" and the app
        // cannot yet write settings. A release of "6.0.1" or any later SDK skips the prompt and
        // goes straight to the storage check.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M
                && "6.0".equals(Build.VERSION.RELEASE)
                && !Settings.System.canWrite(mContext)) {
            requestWriteSettingsPermission();
        } else {
            onGotWriteSettingsPermission();
        }
    }

    /**
     * 对于android系统写入的权限授权
     */
    private void requestWriteSettingsPermission() {
        DuAlertDialog.Builder builder = new DuAlertDialog().createBuilder(mContext);
        // Builds a dialog whose positive button opens the system write-settings page and whose
        // negative button only dismisses it.
        final AlertDialog alertDialog = builder.create();
        alertDialog.setMessage("请为应用授权修改系统设置权限");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The "package:" data limits the settings page to this app.
                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                    mContext.startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
                } catch (ActivityNotFoundException e) {
                    ConsoleLogger.printException(getClass(), e);
                }
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getResources().getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void onGotWriteSettingsPermission() {
        // After the write-settings step the chain continues with the storage check, whose success
        // reaches the same listener.
        onExternalStorary();
    }

    /**
     * Set this before calling a check, since an already-held permission reports success at once
     * and is lost while the listener is null.
     */
    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public interface PermissionListener {
        void permissionGranted();
    }
}
