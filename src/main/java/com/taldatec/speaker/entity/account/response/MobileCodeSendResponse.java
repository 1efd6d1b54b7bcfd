/*
 * Read-only reply holder; a missing result stays 0, which means not success.
 */
package com.taldatec.speaker.entity.account.response;

/**
 * sms/appMobileCode 的返回：result 1 为成功，否则 desc 为原因
 */
public class MobileCodeSendResponse {
    private int result;
    private String desc;

    public int getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
