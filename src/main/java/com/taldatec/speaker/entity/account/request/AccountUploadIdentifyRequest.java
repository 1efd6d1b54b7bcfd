/*
 * Holds the fields for an avatar update request and turns them into an Rx Observable through
 * Retrofit. It is Parcelable, so it can be passed between Android components. writeToParcel and
 * the Parcel constructor must handle the six fields in the same order and with the same types.
 * isCache and getMethod report no caching and the endpoint path, and AccountApi copies both into
 * its own settings before getObservable issues the call.
 */
package com.taldatec.speaker.entity.account.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldatec.speaker.entity.base.BaseRequest;
import com.taldatec.speaker.retrofit.service.account.HttpAccountService;

import retrofit2.Retrofit;

import rx.Observable;

public class AccountUploadIdentifyRequest extends BaseRequest implements Parcelable {
    private String passportName;
    private long appId;
    private String avatarKey;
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

    public String getAvatarKey() {
        return avatarKey;
    }

    public void setAvatarKey(String avatarKey) {
        this.avatarKey = avatarKey;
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
        return "AccountUploadIdentifyRequest{" +
                "passportName='" + passportName + '\'' +
                ", appId=" + appId +
                ", avatarKey='" + avatarKey + '\'' +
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
        // This write order (string, long, string, int, string, string) must match the reads in the
        // Parcel constructor exactly, or every later field is read from the wrong position.
        dest.writeString(this.passportName);
        dest.writeLong(this.appId);
        dest.writeString(this.avatarKey);
        dest.writeInt(this.passportType);
        dest.writeString(this.identify);
        dest.writeString(this.sign);
    }

    public AccountUploadIdentifyRequest() {
    }

    protected AccountUploadIdentifyRequest(Parcel in) {
        this.passportName = in.readString();
        this.appId = in.readLong();
        this.avatarKey = in.readString();
        this.passportType = in.readInt();
        this.identify = in.readString();
        this.sign = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds instances from a Parcel; newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<AccountUploadIdentifyRequest> CREATOR = new Parcelable.Creator<AccountUploadIdentifyRequest>() {
        @Override
        public AccountUploadIdentifyRequest createFromParcel(Parcel source) {
            return new AccountUploadIdentifyRequest(source);
        }

        @Override
        public AccountUploadIdentifyRequest[] newArray(int size) {
            return new AccountUploadIdentifyRequest[size];
        }
    };

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public String getMethod() {
        // This path is what AccountApi passes to setMethod; the request itself is made through
        // HttpAccountService in getObservable.
        return "app/updateAvatar";
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {

        // Retrofit makes a proxy for the service interface on each call, and the getters are
        // passed in the parameter order that getQnUpLoadResultIdentify takes.
        HttpAccountService httpAccountService = retrofit.create(HttpAccountService.class);
        return httpAccountService.getQnUpLoadResultIdentify(getPassportName(), getAppId(), getAvatarKey(), getPassportType(),
                getIdentify(), getSign());
    }
}
