/*
 * Screen with two buttons for the Beta upgrade API. One starts an upgrade check; the other reads
 * the upgrade info currently held and writes on its own label whether any exists.
 */
package com.taldatec.speaker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

public class BuglyUpgrade extends AppCompatActivity implements View.OnClickListener {

    private Button bt_check_upgrade,bt_info_upgrade;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bugly);

        initView();
    }

    private void initView() {
        bt_check_upgrade = (Button) findViewById(R.id.bt_check_upgrade);
        bt_check_upgrade.setOnClickListener(this);
        bt_info_upgrade = (Button) findViewById(R.id.bt_info_upgrade);
        bt_info_upgrade.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_check_upgrade:
                // Starts the check; this screen does not wait for or show its outcome.
                Beta.checkUpgrade();
                break;
            case R.id.bt_info_upgrade:
               // A null result is shown as "no upgrade info"; any other value is shown as "has
               // upgrade info", without reading its contents.
               UpgradeInfo upgradeInfo =     Beta.getUpgradeInfo();
                if (upgradeInfo ==null){
                    bt_info_upgrade.setText("无升级信息");
                }else{
                    bt_info_upgrade.setText("有升级信息");
                }
                break;
        }
    }
}
