/*
 * Request object for obtaining an upload token: it carries passport name, appId, identify and
 * sign, survives Parcel round trips and produces an Rx Observable via
 * HttpAccountService.getQnUpLoadToken. Unlike the nickname and person-info requests, it has no
 * passport type field.
 */
package com.taldatec.speaker.entity.account.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldatec.speaker.entity.base.BaseRequest;
import com.taldatec.speaker.retrofit.service.account.HttpAccountService;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * AccountTokenUploadRequest
 * 获取上传凭证请求
 */
public class AccountTokenUploadRequest extends BaseRequest implements Parcelable {

    private String passportName;
    private long appId;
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
        // Includes sign in plain text alongside the other fields.
        return "AccountTokenUploadRequest{" +
                "passportName='" + passportName + '\'' +
                ", appId=" + appId +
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
        // Written as string, long, string, string; the Parcel constructor must read in the same
        // order and with the same types.
        dest.writeString(this.passportName);
        dest.writeLong(this.appId);
        dest.writeString(this.identify);
        dest.writeString(this.sign);
    }

    public AccountTokenUploadRequest() {
    }

    /**
     * appId is read with readLong to match writeLong; reading it as an int would misalign the
     * strings that follow.
     */
    protected AccountTokenUploadRequest(Parcel in) {
        this.passportName = in.readString();
        this.appId = in.readLong();
        this.identify = in.readString();
        this.sign = in.readString();
    }

    /**
     * The public static CREATOR lets Android recreate this request and arrays of it from a Parcel.
     */
    public static final Parcelable.Creator<AccountTokenUploadRequest> CREATOR = new Parcelable.Creator<AccountTokenUploadRequest>() {
        public AccountTokenUploadRequest createFromParcel(Parcel source) {
            return new AccountTokenUploadRequest(source);
        }

        public AccountTokenUploadRequest[] newArray(int size) {
            return new AccountTokenUploadRequest[size];
        }
    };

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public String getMethod() {
        return "app/updateToken";
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Service proxy built per call from the supplied Retrofit.
        HttpAccountService mHttpAccountService = retrofit.create(HttpAccountService.class);
        // Passes passport name, appId, identify and sign in field order; the sign is forwarded as
        // set, with no recomputation.
        return mHttpAccountService.getQnUpLoadToken(this.getPassportName(), this.getAppId(), this.getIdentify(), this.getSign());
    }
}
