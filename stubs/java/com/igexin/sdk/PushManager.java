// Stand-in for the Getui push SDK's PushManager (not served by any registry): records the app
// context, the user push service and the intent service it is given. There is no push server:
// receivePayload plays its part, starting the registered intent service with the payload.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static PushManager instance;

    private Context context;
    private Class<?> userServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        this.context = context.getApplicationContext();
        this.userServiceClass = userServiceClass;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        this.context = context.getApplicationContext();
        this.intentServiceClass = intentServiceClass;
    }

    /**
     * Delivers a pass-through message to the registered intent service; false when none is
     * registered yet.
     */
    public boolean receivePayload(byte[] payload) {
        if (intentServiceClass == null) return false;
        context.startService(new Intent(context, intentServiceClass).putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
        return true;
    }
}
