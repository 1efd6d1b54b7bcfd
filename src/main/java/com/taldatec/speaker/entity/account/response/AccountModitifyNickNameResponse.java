/*
 * Read-only reply holder; result stays 0 if the reply lacks it, and 0 is not success.
 */
package com.taldatec.speaker.entity.account.response;

/**
 * app/updatePersonInfo 的返回：result 1 为修改成功
 */
public class AccountModitifyNickNameResponse {
    private int result;

    public int getResult() {
        return result;
    }
}
