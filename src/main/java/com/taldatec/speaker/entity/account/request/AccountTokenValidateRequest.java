/*
 * Request object for validating a user token: passport name, token, sign and an int token type are
 * held, moved between components as a Parcelable and sent through
 * HttpAccountService.getSpeakerAccountTokenValidate as an Rx Observable.
 */
package com.taldatec.speaker.entity.account.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldatec.speaker.entity.base.BaseRequest;
import com.taldatec.speaker.retrofit.service.account.HttpAccountService;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 用户token验证请求
 */
public class AccountTokenValidateRequest extends BaseRequest implements Parcelable {

    private String passportName;
    private String token;
    private String sign;
    /**
     * Defaults to 0 when never set, and that 0 is parceled and sent like any other value.
     */
    private int tokenType; //token的type

    public String getPassportName() {
        return passportName;
    }

    public void setPassportName(String passportName) {
        this.passportName = passportName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order string, string, string, int; the Parcel constructor mirrors it, so inserting a
        // field means changing both at the same position.
        dest.writeString(this.passportName);
        dest.writeString(this.token);
        dest.writeString(this.sign);
        dest.writeInt(this.tokenType);
    }

    public AccountTokenValidateRequest() {
    }

    protected AccountTokenValidateRequest(Parcel in) {
        this.passportName = in.readString();
        this.token = in.readString();
        this.sign = in.readString();
        this.tokenType = in.readInt();
    }

    /**
     * Android finds this public static CREATOR by name to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<AccountTokenValidateRequest> CREATOR = new Parcelable.Creator<AccountTokenValidateRequest>() {
        public AccountTokenValidateRequest createFromParcel(Parcel source) {
            return new AccountTokenValidateRequest(source);
        }

        public AccountTokenValidateRequest[] newArray(int size) {
            return new AccountTokenValidateRequest[size];
        }
    };

    @Override
    public String toString() {
        // Prints all four fields, token and sign included.
        return "AccountTokenValidateRequest{" +
                "passportName='" + passportName + '\'' +
                ", token='" + token + '\'' +
                ", sign='" + sign + '\'' +
                ", tokenType=" + tokenType +
                '}';
    }

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public String getMethod() {
        return "token/appValidate";
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // A new proxy is made from the given Retrofit on each call.
        HttpAccountService mHttpAccountService = retrofit.create(HttpAccountService.class);
        // Argument order is passportName, token, tokenType, sign, which differs from the field and
        // parcel order, where sign comes before tokenType; it must follow the service method's
        // parameter list.
        return mHttpAccountService.getSpeakerAccountTokenValidate(this.getPassportName(), this.getToken(), this.getTokenType(), this.getSign());
    }
}
