/*
 * Request object for sending a mobile verification code: it holds the mobile number, appId, type
 * and sign, can be moved between Android components as a Parcelable, and turns itself into an Rx
 * Observable through the account Retrofit service. The sign is stored as given, so the caller
 * fills every field before getObservable is invoked.
 */
package com.taldatec.speaker.entity.account.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldatec.speaker.entity.base.BaseRequest;
import com.taldatec.speaker.retrofit.service.account.HttpAccountService;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 手机验证码发送请求
 */
public class AccountMobileCodeSendRequestV2 extends BaseRequest implements Parcelable {

    private String mobile;
    private long appId;
    private String type;
    private String sign;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order mobile, appId, type, sign must match the read order in the Parcel
        // constructor; a mismatch shifts values between fields.
        dest.writeString(this.mobile);
        dest.writeLong(this.appId);
        dest.writeString(this.type);
        dest.writeString(this.sign);
    }

    public AccountMobileCodeSendRequestV2() {
    }

    protected AccountMobileCodeSendRequestV2(Parcel in) {
        this.mobile = in.readString();
        this.appId = in.readLong();
        this.type = in.readString();
        this.sign = in.readString();
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AccountMobileCodeSendRequestV2> CREATOR = new Parcelable.Creator<AccountMobileCodeSendRequestV2>() {
        public AccountMobileCodeSendRequestV2 createFromParcel(Parcel source) {
            return new AccountMobileCodeSendRequestV2(source);
        }

        public AccountMobileCodeSendRequestV2[] newArray(int size) {
            return new AccountMobileCodeSendRequestV2[size];
        }
    };

    @Override
    public String toString() {
        return "AccountMobileCodeSendRequestV2{" +
                "mobile='" + mobile + '\'' +
                ", appId=" + appId +
                ", type='" + type + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public String getMethod() {
        return "sms/appMobileCode";
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // A new service proxy is created on each call rather than kept in a field.
        HttpAccountService mHttpAccountService = retrofit.create(HttpAccountService.class);
        // Arguments go in the order mobile, sign, appId, type, which differs from the field order,
        // so this line must track the service method's parameter order.
        return mHttpAccountService.getSpeakerAccountLoginValidateCodeSendV2(this.getMobile(), this.getSign(), this.getAppId(), this.getType());
    }
}
