/*
 * Declares the app's server API for Retrofit: each method is a POST to a path under the base URL,
 * and calling it returns an RxJava Observable that performs the request on subscription. Replies
 * are parsed into an HttpResult wrapping the bean, list or String given as its type argument. Form
 * methods send @Field values or a whole @FieldMap as a URL-encoded body. Methods without
 * @FormUrlEncoded or @Multipart send no parameters, and the profile picture upload alone uses a
 * multipart body.
 */
package com.example.mutualproject.http;

import com.example.mutualproject.bean.AddCollectBean;
import com.example.mutualproject.bean.CollectListBean;
import com.example.mutualproject.bean.FirstBean;
import com.example.mutualproject.bean.GameDetailBean;
import com.example.mutualproject.bean.GameHeadBean;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.InformationCommentListBean;
import com.example.mutualproject.bean.InformationDetailBean;
import com.example.mutualproject.bean.LoginBean;
import com.example.mutualproject.bean.MyGameBean;
import com.example.mutualproject.bean.NetVersionBean;
import com.example.mutualproject.bean.Protocal;
import com.example.mutualproject.bean.RegisterBean;
import com.example.mutualproject.bean.ShareBean;
import com.example.mutualproject.bean.ThirdLoginBean;
import com.example.mutualproject.bean.UserCenterBinnerBean;
import com.example.mutualproject.bean.UserCentermyCollectBean;
import com.example.mutualproject.bean.UserInfoBean;
import com.example.mutualproject.bean.WeatherBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface RequestService {

    /**
     * Login sends account and password as URL-encoded form fields, and the reply's data is read as
     * a LoginBean. Retrofit only fails on the HTTP status, not on the HttpResult code, so a reply
     * reporting failure still reaches onNext and the subscriber must check its code.
     */
    @FormUrlEncoded
    @POST("User/user_login")
    Observable<HttpResult<LoginBean>> LoginList(@Field("account") String name,
                                                @Field("password") String pass);

    // 手机注册
    @FormUrlEncoded
    @POST("User/user_phone_register")
    Observable<HttpResult<RegisterBean>> phoneRegisterList(@Field("account") String phone,
                                                           @Field("password") String password,
                                                           @Field("vcode") String vcode,
                                                           @Field("promote_id") String promote_id);

    // 忘记密码
    @FormUrlEncoded
    @POST("User/forget_password")
    Observable<HttpResult<LoginBean>> ForgetPass(@Field("phone") String phone,
                                                 @Field("code") String vcode,
                                                 @Field("password") String password,
                                                 @Field("password_again") String password_again);

    // 忘记密码 (ForgetPwdActivity's call; the reply's data is not read)
    @FormUrlEncoded
    @POST("User/forget_password")
    Observable<HttpResult<String>> FoegetPwdData(@Field("phone") String phone,
                                                 @Field("code") String vcode,
                                                 @Field("password") String password,
                                                 @Field("password_again") String password_again);

    // 普通注册
    @FormUrlEncoded
    @POST("User/user_register")
    Observable<HttpResult<RegisterBean>> registerList(@Field("account") String account,
                                                      @Field("password") String password,
                                                      @Field("promote_id") String promote_id);

    // 发送验证码
    @FormUrlEncoded
    @POST("User/send_sms")
    Observable<HttpResult<String>> CodeData(@Field("phone") String phone);

    // 发送验证码
    @FormUrlEncoded
    @POST("User/send_sms")
    Observable<HttpResult<String>> CodeDataWithDemand(@Field("phone") String phone,
                                                      @Field("demand") String demand);

    // 第三方登录
    @FormUrlEncoded
    @POST("User/user_third_login")
    Observable<HttpResult<ThirdLoginBean>> ThirdLogin(@FieldMap Map<String, String> params);

    // 用户信息
    @FormUrlEncoded
    @POST("User/get_info")
    Observable<HttpResult<UserInfoBean>> UserInfoData(@Field("token") String token);

    // 图文里的导航
    @FormUrlEncoded
    @POST("Index/get_appset")
    Observable<HttpResult<FirstBean>> NavigData(@Field("promote_id") String promote_id);

    // 头部数据
    @FormUrlEncoded
    @POST("Article/get_top_list")
    Observable<HttpResult<List<GameHeadBean>>> GameHeadData(@Field("p") int p);

    // 添加收藏
    @FormUrlEncoded
    @POST("Index/collect")
    Observable<HttpResult<AddCollectBean>> AddCollect(@Field("token") String token,
                                                      @Field("name") String name,
                                                      @Field("url") String url);

    // 图文详情
    @FormUrlEncoded
    @POST("Article/detail")
    Observable<HttpResult<InformationDetailBean>> InformationDetail(@FieldMap Map<String, String> params);

    // 图文评论点赞
    @FormUrlEncoded
    @POST("Article/support")
    Observable<HttpResult<String>> DianZan(@FieldMap Map<String, String> params);

    // 图文评论
    @FormUrlEncoded
    @POST("Article/get_comment")
    Observable<HttpResult<List<InformationCommentListBean>>> CommentList(@FieldMap Map<String, String> params);

    // 图文收藏
    @FormUrlEncoded
    @POST("Article/collect")
    Observable<HttpResult<String>> Collect(@FieldMap Map<String, String> params);

    // 开机图片
    @POST("User/open_picture")
    Observable<HttpResult<List<String>>> KaiJiData();

    // 启动图片
    @POST("User/start_picture")
    Observable<HttpResult<String>> StartPic();

    // 意见反馈
    @FormUrlEncoded
    @POST("User/feedback")
    Observable<HttpResult<String>> FeedbackData(@Field("token") String token,
                                                @Field("content") String content,
                                                @Field("contact") String contact,
                                                @Field("type") String type);

    /**
     * Starts a game for a user: game_id and token go as form fields, and the data is parsed as a
     * Protocal, the same type protocalData returns.
     */
    @FormUrlEncoded
    @POST("Game/open_game")
    Observable<HttpResult<Protocal>> PlayGame(@Field("game_id") String game_id,
                                              @Field("token") String token);

    // 游戏详情
    @FormUrlEncoded
    @POST("Game/detail")
    Observable<HttpResult<GameDetailBean>> GameDetail(@Field("game_id") String game_id);

    // 收藏列表
    @FormUrlEncoded
    @POST("Index/get_collect")
    Observable<HttpResult<List<CollectListBean>>> CollectList(@Field("token") String token,
                                                              @Field("p") int p);

    // 我的游戏
    @FormUrlEncoded
    @POST("Game/user_play")
    Observable<HttpResult<List<MyGameBean>>> MyGameList(@FieldMap Map<String, String> params);

    // 协议
    @POST("Article/register_agree")
    Observable<HttpResult<Protocal>> protocalData();

    // 个人中心广告
    @POST("Adv/get_center")
    Observable<HttpResult<List<UserCenterBinnerBean>>> GetBinner();

    // 更换绑定手机
    @FormUrlEncoded
    @POST("User/change_bind")
    Observable<HttpResult<String>> ModifyPhoneData(@FieldMap Map<String, String> params);

    // 修改资料
    @FormUrlEncoded
    @POST("User/user_update_data")
    Observable<HttpResult<String>> ModifyData(@FieldMap Map<String, String> params);

    // 我的收藏
    @FormUrlEncoded
    @POST("Article/get_collect")
    Observable<HttpResult<List<UserCentermyCollectBean>>> UserCenterMyCollectList(@FieldMap Map<String, String> params);

    // 删除收藏
    @FormUrlEncoded
    @POST("Article/del_collect")
    Observable<HttpResult<String>> unCollect(@FieldMap Map<String, String> params);

    // 版本更新信息
    @POST("Index/get_update_info")
    Observable<HttpResult<NetVersionBean>> GetVersion();

    // 分享
    @POST("Index/share")
    Observable<HttpResult<ShareBean>> getShare();

    // 发表图文评论
    @FormUrlEncoded
    @POST("Article/comment")
    Observable<HttpResult<String>> UploadComment(@FieldMap Map<String, String> params);

    // 绑定手机
    @FormUrlEncoded
    @POST("User/bind_phone")
    Observable<HttpResult<String>> BindPhoneData(@Field("token") String token,
                                                 @Field("phone") String phone,
                                                 @Field("vcode") String vcode);

    /**
     * Weather query: the map's entries become the form fields as given, so the caller decides
     * which keys are sent, and the data is parsed as a WeatherBean.
     */
    @FormUrlEncoded
    @POST("Index/weather")
    Observable<HttpResult<WeatherBean>> WeatherData(@FieldMap Map<String, String> params);

    /**
     * The file part's name carries a closing quote and a filename, so its Content-Disposition
     * header reads name="file"; filename="image.png". The server therefore sees an uploaded file
     * named image.png whatever the RequestBody holds. fileName and token are sent as separate
     * parts beside it, each converted from String by the configured converter.
     */
    @Multipart
    @POST("User/upload_head")
    Observable<HttpResult<String>> ModifyHeadData(
            @Part("fileName") String description,
            @Part("file\"; filename=\"image.png\"") RequestBody file,
            @Part("token") String token);
}
