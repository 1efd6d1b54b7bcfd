// Stand-in for the speaker SDK's OauthParam (not served by any registry): what DuerDevice.oauthDevice is asked to authorize.
package com.baidu.duer.smartmate.out;

public class OauthParam {
    String clientId;
    String redirectUri;
    String scope;
    String state;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setState(String state) {
        this.state = state;
    }
}
