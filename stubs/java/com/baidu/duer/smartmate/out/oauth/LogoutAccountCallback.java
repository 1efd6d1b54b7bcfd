// Stand-in for the speaker SDK's LogoutAccountCallback (not served by any registry): told when the platform sign-out is done.
package com.baidu.duer.smartmate.out.oauth;

public interface LogoutAccountCallback {
    void onComplete();
}
