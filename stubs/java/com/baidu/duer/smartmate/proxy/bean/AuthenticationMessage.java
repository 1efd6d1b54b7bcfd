// Stand-in for the speaker SDK's AuthenticationMessage (not served by any registry): a speaker's
// answer to an authentication request; status 0 and verifySucc true when the signed-in user owns it.
package com.baidu.duer.smartmate.proxy.bean;

public class AuthenticationMessage {
    private final int status;
    private final boolean verifySucc;

    public AuthenticationMessage(int status, boolean verifySucc) {
        this.status = status;
        this.verifySucc = verifySucc;
    }

    public int getStatus() {
        return status;
    }

    public boolean isVerifySucc() {
        return verifySucc;
    }
}
