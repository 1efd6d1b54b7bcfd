/*
 * Carries the fields for a login with a mobile validation code and turns them into an Rx
 * Observable through Retrofit. It is Parcelable, so writeToParcel and the Parcel constructor must
 * agree on field order and types. isCache and getMethod give AccountApi a no-cache flag and the
 * endpoint path, and getObservable then issues the call with the current field values.
 */
package com.taldatec.speaker.entity.account.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldatec.speaker.entity.base.BaseRequest;
import com.taldatec.speaker.retrofit.service.account.HttpAccountService;

import retrofit2.Retrofit;

import rx.Observable;

public class AccountValidateCodeLoginRequestV2 extends BaseRequest implements Parcelable {
    private String passportName;
    private String validateCode;
    private long appId;
    private int tokenType;
    private String sign;
    private String identify;

    public String getPassportName() {
        return passportName;
    }

    public void setPassportName(String passportName) {
        this.passportName = passportName;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    @Override
    public String toString() {
        return "AccountValidateCodeLoginRequestV2{" +
                "passportName='" + passportName + '\'' +
                ", validateCode='" + validateCode + '\'' +
                ", appId=" + appId +
                ", tokenType=" + tokenType +
                ", sign='" + sign + '\'' +
                ", identify='" + identify + '\'' +
                '}';
    }

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public String getMethod() {
        // This path is what AccountApi passes to setMethod; the call itself goes through
        // HttpAccountService.
        return "login/appMobileCode";
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpAccountService httpAccountService = retrofit.create(HttpAccountService.class);
        // The arguments do not follow field order: identify comes before tokenType and sign, which
        // is the order the service method takes them in.
        return httpAccountService.getSpeakerAccountValidateCodeLoginRequestV2(getPassportName(),getValidateCode(),
                getAppId(),getIdentify(),getTokenType(),getSign());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order (string, string, long, int, string, string) must match the reads in the
        // Parcel constructor, or later fields are read from the wrong position.
        dest.writeString(this.passportName);
        dest.writeString(this.validateCode);
        dest.writeLong(this.appId);
        dest.writeInt(this.tokenType);
        dest.writeString(this.sign);
        dest.writeString(this.identify);
    }

    public AccountValidateCodeLoginRequestV2() {
    }

    protected AccountValidateCodeLoginRequestV2(Parcel in) {
        this.passportName = in.readString();
        this.validateCode = in.readString();
        this.appId = in.readLong();
        this.tokenType = in.readInt();
        this.sign = in.readString();
        this.identify = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds instances from a Parcel; newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<AccountValidateCodeLoginRequestV2> CREATOR = new Parcelable.Creator<AccountValidateCodeLoginRequestV2>() {
        @Override
        public AccountValidateCodeLoginRequestV2 createFromParcel(Parcel source) {
            return new AccountValidateCodeLoginRequestV2(source);
        }

        @Override
        public AccountValidateCodeLoginRequestV2[] newArray(int size) {
            return new AccountValidateCodeLoginRequestV2[size];
        }
    };
}
