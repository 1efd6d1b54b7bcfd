package com.taldatec.speaker.retrofit.service.account;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 账号服务接口，路径与各请求类的getMethod()一致，返回原始JSON字符串
 */
public interface HttpAccountService {

    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("sms/appMobileCode")
    Observable<String> getSpeakerAccountLoginValidateCodeSendV2(@Field("mobile") String mobile, @Field("sign") String sign,
                                                                @Field("appId") long appId, @Field("type") String type);

    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("login/appMobileCode")
    Observable<String> getSpeakerAccountValidateCodeLoginRequestV2(@Field("passportName") String passportName, @Field("validateCode") String validateCode,
                                                                   @Field("appId") long appId, @Field("identify") String identify,
                                                                   @Field("tokenType") int tokenType, @Field("sign") String sign);

    /**
     * 验证token
     */
    @FormUrlEncoded
    @POST("token/appValidate")
    Observable<String> getSpeakerAccountTokenValidate(@Field("passportName") String passportName, @Field("token") String token,
                                                      @Field("tokenType") int tokenType, @Field("sign") String sign);

    /**
     * 查询用户信息
     */
    @FormUrlEncoded
    @POST("app/queryPersonInfo")
    Observable<String> getQueryPersonInfos(@Field("passportName") String passportName, @Field("appId") long appId,
                                           @Field("passportType") int passportType, @Field("identify") String identify,
                                           @Field("sign") String sign);

    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @POST("app/updatePersonInfo")
    Observable<String> getModifyNickName(@Field("passportName") String passportName, @Field("appId") long appId,
                                         @Field("nickName") String nickName, @Field("passportType") int passportType,
                                         @Field("identify") String identify, @Field("sign") String sign);

    /**
     * 获取七牛上传token和key
     */
    @FormUrlEncoded
    @POST("app/updateToken")
    Observable<String> getQnUpLoadToken(@Field("passportName") String passportName, @Field("appId") long appId,
                                        @Field("identify") String identify, @Field("sign") String sign);

    /**
     * 上传完成后用key换取头像地址
     */
    @FormUrlEncoded
    @POST("app/updateAvatar")
    Observable<String> getQnUpLoadResultIdentify(@Field("passportName") String passportName, @Field("appId") long appId,
                                                 @Field("avatarKey") String avatarKey, @Field("passportType") int passportType,
                                                 @Field("identify") String identify, @Field("sign") String sign);
}
