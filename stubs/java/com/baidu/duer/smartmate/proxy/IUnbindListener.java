// Stand-in for the speaker SDK's IUnbindListener (not served by any registry): outcome of DuerDevice.unbind.
package com.baidu.duer.smartmate.proxy;

public interface IUnbindListener {
    void onSuccess();

    void onFail(int code, String msg);
}
