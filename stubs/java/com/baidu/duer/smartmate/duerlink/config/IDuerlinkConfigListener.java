// Stand-in for the speaker SDK's IDuerlinkConfigListener (not served by any registry): progress and result of putting a speaker on Wi-Fi.
package com.baidu.duer.smartmate.duerlink.config;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;

public interface IDuerlinkConfigListener {
    void onStateChanged(DuerlinkConfigState state);

    void onSuccess(DuerDevice duerDevice);

    void onFail(DuerlinkError duerlinkError);
}
