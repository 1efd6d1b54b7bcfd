/*
 * Base screen that removes the title bar, applies ScreenUtils' status-bar setting and sets the
 * base layout. While the activity exists it listens for "com.taldatec.pushmsg" broadcasts. Each
 * one's "pushdata" extra is parsed as JSON, and its "msg" and "image" fields are shown in a
 * skill-update dialog. The receiver registered in onCreate is removed in onDestroy.
 */
package com.taldatec.speaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;

import com.alibaba.fastjson.JSONObject;
import com.taldatec.speaker.util.DialogUtils;
import com.taldatec.speaker.util.ScreenUtils;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which comes a few lines
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtils.setStatusBar(this);

        setContentView(R.layout.activity_base);

        registerReceiver(broadcastReceiver, new IntentFilter("com.taldatec.pushmsg"));

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("speaker", "BroadcastReceiver");

            String pushData = intent.getStringExtra("pushdata");
            // Bad or missing push data is caught and logged, so a faulty broadcast shows no dialog
            // and does not crash the activity.
            try {
                JSONObject jsonObject = JSONObject.parseObject(pushData);
                DialogUtils.showSkillUpdateDialog(BaseActivity.this,jsonObject.getString("msg"),jsonObject.getString("image"),"");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

}
