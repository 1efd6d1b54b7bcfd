// Stand-in for the speaker SDK's DuerlinkError (not served by any registry): why a link step failed.
// The app reports ordinal() as the error code, so the order stays as it is.
package com.baidu.duer.smartmate.duerlink.bean;

public enum DuerlinkError {
    DLP_CONNECT_FAIL, DLP_PASSPORT_PAIR_FAIL, DLP_PASSPORT_PAIR_TIMEOUT, OAUTH_FAIL, CONFIG_FAIL
}
