// Stand-in for the speaker SDK's IDuerlinkLanDiscoveryListener (not served by any registry): speakers found online.
package com.baidu.duer.smartmate.duerlink.discovery;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;

import java.util.List;

public interface IDuerlinkLanDiscoveryListener {
    void onDiscovery(DuerDevice duerDevice);

    void onDiscoveryComplete(List<DuerDevice> list);

    void onDiscoveryFail(DuerlinkError duerlinkError);
}
