/*
 * Receives push pass-through messages and turns each one into an app-wide broadcast: the payload
 * bytes are decoded as UTF-8 and sent in extra "pushdata" of action "com.taldatec.pushmsg", for
 * any screen that registers a receiver.
 */
package com.taldatec.speaker;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

/**
 * 接收个推透传消息，以广播com.taldatec.pushmsg（extra pushdata，消息JSON字符串）转给界面
 */
public class DemoIntentService extends GTIntentService {

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // A message without a payload sends no broadcast.
        if (payload != null) {
            Intent intent = new Intent("com.taldatec.pushmsg");
            intent.putExtra("pushdata", new String(payload, StandardCharsets.UTF_8));
            context.sendBroadcast(intent);
        }
    }
}
