/*
 * Read-only reply holder; a missing result stays 0, which means the token is not valid.
 */
package com.taldatec.speaker.entity.account.response;

/**
 * token/appValidate 的返回：result 1 为token有效，否则 desc 为原因
 */
public class MobileCodeValidateResponse {
    private int result;
    private String desc;

    public int getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
