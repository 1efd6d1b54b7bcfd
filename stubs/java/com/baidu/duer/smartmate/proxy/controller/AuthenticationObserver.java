// Stand-in for the speaker SDK's AuthenticationObserver (not served by any registry): the speaker's
// answers to verifyUser ("VerifyUserReturn") and passportPair ("PassportPairReturn").
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;

public interface AuthenticationObserver {
    void onDeviceCodePairReturn(DeviceCodePairReturnPayload payload);

    void onDataChanaged(String name, AuthenticationMessage message);
}
