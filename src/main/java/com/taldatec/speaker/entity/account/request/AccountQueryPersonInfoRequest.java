/*
 * Request object for querying the account's personal info: passport name, appId, passport type,
 * identify and sign are held, passed between components as a Parcelable and handed to
 * HttpAccountService.getQueryPersonInfos to produce an Rx Observable. The same five fields drive
 * toString, parceling and the service call, so all three must change together.
 */
package com.taldatec.speaker.entity.account.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldatec.speaker.entity.base.BaseRequest;
import com.taldatec.speaker.retrofit.service.account.HttpAccountService;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * AccountQueryPersonInfoRequest
 * 账号个人信息查询
 */
public class AccountQueryPersonInfoRequest extends BaseRequest implements Parcelable {

    private String passportName;
    private long appId;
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

    @Override
    public String toString() {
        return "AccountQueryPersonInfoRequest{" +
                "passportName='" + passportName + '\'' +
                ", appId=" + appId +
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
        // Order string, long, int, string, string must match the reads in the Parcel constructor
        // exactly; Parcel stores values by position.
        dest.writeString(this.passportName);
        dest.writeLong(this.appId);
        dest.writeInt(this.passportType);
        dest.writeString(this.identify);
        dest.writeString(this.sign);
    }

    public AccountQueryPersonInfoRequest() {
    }

    /**
     * Reads back in write order; a field left null on write comes back null.
     */
    protected AccountQueryPersonInfoRequest(Parcel in) {
        this.passportName = in.readString();
        this.appId = in.readLong();
        this.passportType = in.readInt();
        this.identify = in.readString();
        this.sign = in.readString();
    }

    /**
     * Android requires this public static field, named CREATOR, to rebuild instances.
     */
    public static final Parcelable.Creator<AccountQueryPersonInfoRequest> CREATOR = new Parcelable.Creator<AccountQueryPersonInfoRequest>() {
        public AccountQueryPersonInfoRequest createFromParcel(Parcel source) {
            return new AccountQueryPersonInfoRequest(source);
        }

        public AccountQueryPersonInfoRequest[] newArray(int size) {
            return new AccountQueryPersonInfoRequest[size];
        }
    };

    /**
     * Returns false regardless of the fields.
     */
    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public String getMethod() {
        return "app/queryPersonInfo";
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // A fresh proxy is created from the passed Retrofit on every call, so that Retrofit
        // instance supplies the base URL and converters.
        HttpAccountService mHttpAccountService = retrofit.create(HttpAccountService.class);
        // Arguments are passed in field order; the sign must already match the other four values
        // since it is forwarded unchanged.
        return mHttpAccountService.getQueryPersonInfos(this.getPassportName(), this.getAppId(), this.getPassportType(), this.getIdentify(), this.getSign());
    }
}
