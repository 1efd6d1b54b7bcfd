/*
 * A bare service handed to the push SDK; onBind returns null, so it can be started but not bound.
 */
package com.taldatec.speaker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的用户推送服务，由HomePage启动并交给PushManager.initialize
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
