/*
 * Request object for changing the account nickname: passport name, appId, nickname, passport type,
 * identify and sign travel together, cross component boundaries as a Parcelable and become an Rx
 * Observable through HttpAccountService.getModifyNickName. Nothing here computes or checks the
 * sign; it is sent exactly as set.
 */
package com.taldatec.speaker.entity.account.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldatec.speaker.entity.base.BaseRequest;
import com.taldatec.speaker.retrofit.service.account.HttpAccountService;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * AccountModitifyNickNameRequest
 * 修改昵称的请求
 */
public class AccountModitifyNickNameRequest extends BaseRequest implements Parcelable {

    private String passportName;
    private long appId;
    private String nickName;
    private int passportType;
    private String identify;
    private String sign;

    public String getPassportName() {
        return passportName;
    }

    public void setPassportName(String passportName) {
        this.passportName = passportName;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getPassportType() {
        return passportType;
    }

    public void setPassportType(int passportType) {
        this.passportType = passportType;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Prints every field including sign, with strings in single quotes and numbers bare.
     */
    @Override
    public String toString() {
        return "AccountModitifyNickNameRequest{" +
                "passportName='" + passportName + '\'' +
                ", appId=" + appId +
                ", nickName='" + nickName + '\'' +
                ", passportType=" + passportType +
                ", identify='" + identify + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six values are written as string, long, string, int, string, string; the Parcel
        // constructor must read the same types in the same order, since a Parcel carries no field
        // names.
        dest.writeString(this.passportName);
        dest.writeLong(this.appId);
        dest.writeString(this.nickName);
        dest.writeInt(this.passportType);
        dest.writeString(this.identify);
        dest.writeString(this.sign);
    }

    public AccountModitifyNickNameRequest() {
    }

    /**
     * Null strings survive the round trip because Parcel.writeString and readString both handle
     * null; appId and passportType are 0 if never set.
     */
    protected AccountModitifyNickNameRequest(Parcel in) {
        this.passportName = in.readString();
        this.appId = in.readLong();
        this.nickName = in.readString();
        this.passportType = in.readInt();
        this.identify = in.readString();
        this.sign = in.readString();
    }

    /**
     * Android requires this public static CREATOR to recreate the object from a Parcel and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<AccountModitifyNickNameRequest> CREATOR = new Parcelable.Creator<AccountModitifyNickNameRequest>() {
        public AccountModitifyNickNameRequest createFromParcel(Parcel source) {
            return new AccountModitifyNickNameRequest(source);
        }

        public AccountModitifyNickNameRequest[] newArray(int size) {
            return new AccountModitifyNickNameRequest[size];
        }
    };

    /**
     * Constant false, independent of field values.
     */
    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public String getMethod() {
        return "app/updatePersonInfo";
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The Retrofit service proxy is built on every call.
        HttpAccountService mHttpAccountService = retrofit.create(HttpAccountService.class);
        // Arguments follow the field order, passport name through sign, so adding a field means
        // updating this call, writeToParcel and the Parcel constructor together.
        return mHttpAccountService.getModifyNickName(this.getPassportName(), this.getAppId(),
                this.getNickName(), this.getPassportType(), this.getIdentify(), this.getSign());
    }
}
