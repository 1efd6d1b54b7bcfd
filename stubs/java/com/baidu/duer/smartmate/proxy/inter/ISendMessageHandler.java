// Stand-in for the speaker SDK's ISendMessageHandler (not served by any registry): whether a
// third-party message reached the speaker (it fails while the device is not connected and verified).
package com.baidu.duer.smartmate.proxy.inter;

public interface ISendMessageHandler {
    void onSuccess();

    void onFail(int code, String msg);
}
