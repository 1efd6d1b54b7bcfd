// Stand-in for the speaker SDK's BaiduUserInfo (not served by any registry): the signed-in platform user.
package com.baidu.duer.smartmate.out;

public class BaiduUserInfo {
    private final String dumiUid;

    BaiduUserInfo(String dumiUid) {
        this.dumiUid = dumiUid;
    }

    public String getDumiUid() {
        return dumiUid;
    }
}
