/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method maps to one POST path,
 * sends its @Body object as the request and parses the reply into ResponseData wrapping the
 * declared payload type. The calls cover engine port and region lookup, login and token refresh,
 * membership products and orders, payments, banners and messages, storage space, installable and
 * live apps, feedback, and a folder and file service. Every method returns an unstarted Call, and
 * nothing is sent until the caller executes or enqueues it.
 */
package com.sollevia.jikelive.main.api;

import com.sollevia.jikelive.main.data.AliPayOrder;
import com.sollevia.jikelive.main.data.AllowPkgListResult;
import com.sollevia.jikelive.main.data.AppRegion;
import com.sollevia.jikelive.main.data.CatOrder;
import com.sollevia.jikelive.main.data.DiffLoginBean;
import com.sollevia.jikelive.main.data.EngineInfo;
import com.sollevia.jikelive.main.data.FeedbackRequestData;
import com.sollevia.jikelive.main.data.FeedbackTypeBean;
import com.sollevia.jikelive.main.data.FileFolderItemData;
import com.sollevia.jikelive.main.data.HomeBannerBean;
import com.sollevia.jikelive.main.data.LiveItemData;
import com.sollevia.jikelive.main.data.MsgListBean;
import com.sollevia.jikelive.main.data.MsgRequestData;
import com.sollevia.jikelive.main.data.OfflineTryLoginData;
import com.sollevia.jikelive.main.data.OfflineUserInfo;
import com.sollevia.jikelive.main.data.OrderHistoryBean;
import com.sollevia.jikelive.main.data.OrderHistoryRequestData;
import com.sollevia.jikelive.main.data.PurchaseItem;
import com.sollevia.jikelive.main.data.Region;
import com.sollevia.jikelive.main.data.RequestCatOrder;
import com.sollevia.jikelive.main.data.RequestEngineInfo;
import com.sollevia.jikelive.main.data.RequestEnginesInfo;
import com.sollevia.jikelive.main.data.RequestRegionList;
import com.sollevia.jikelive.main.data.RtmpResponseData;
import com.sollevia.jikelive.main.data.SpaceStorageInfo;
import com.sollevia.jikelive.main.data.TokenInfo;
import com.sollevia.jikelive.main.data.VipProduct;
import com.sollevia.jikelive.main.data.request.BannerRequest;
import com.sollevia.jikelive.main.data.request.DeleteLiveInSpace;
import com.sollevia.jikelive.main.data.request.EditLiveNameRequest;
import com.sollevia.jikelive.main.data.request.FileDeleteRequest;
import com.sollevia.jikelive.main.data.request.FolderRequestBean;
import com.sollevia.jikelive.main.data.request.GetStorageRequest;
import com.sollevia.jikelive.main.data.request.InstallPkgRequest;
import com.sollevia.jikelive.main.data.request.RequestAliPay;
import com.sollevia.jikelive.main.data.request.RequestBindRegion;
import com.sollevia.jikelive.main.data.request.RequestDiffLogin;
import com.sollevia.jikelive.main.data.request.RequestRefreshToken;
import com.sollevia.jikelive.main.data.request.RequestRegionPingResult;
import com.sollevia.jikelive.main.data.request.RtmpAddrRequest;
import com.sollevia.jikelive.main.data.request.SetLivePkgRequest;
import com.sollevia.jikelive.main.data.request.VipBoughtRequestInfo;
import com.sollevia.jikelive.main.data.request.VipListRequestData;
import com.sollevia.jikelive.main.pay.data.AliPayOrderInfo;
import com.sollevia.jikelive.main.pay.data.WeChatPayOrderInfo;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Paths that begin with / resolve from the root of the base URL's host. Paths without it, such as
 * andr/get-push-msg or uploadFile.php, resolve relative to the base URL's path, so changing the
 * base URL affects the two groups differently. createWeChatPayOrder and createAliPayOrder post the
 * same body type to the same path and differ only in how the reply is parsed. Methods returning
 * raw ResponseData read no typed payload. postFile adds each supplied MultipartBody.Part as given,
 * so the caller must build the parts with their names and media types.
 */
public interface CloudDAApi {
    //获取引擎port/zone等连接信息
    @POST("/port/getport")
    Call<ResponseData<EngineInfo>> getPort(@Body RequestEngineInfo data);

    //获取区域列表
    @POST("/port/getregion")
    Call<ResponseData<List<AppRegion>>> postRegionList(@Body RequestRegionList data);

    //上报测速结果，获取首次设置的区域
    @POST("/port/firstsetregion")
    Call<ResponseData<Region>> postRegionPingResult(@Body RequestRegionPingResult data);

    //绑定区域
    @POST("/port/setuuidregion")
    Call<ResponseData> postBindRegion(@Body RequestBindRegion data);

    /**
     * Posts OfflineTryLoginData to /login/getrid and parses the payload as OfflineUserInfo. As
     * with every method here, the returned Call can be executed only once, so a retry needs
     * clone() or a fresh call.
     */
    @POST("/login/getrid")
    Call<ResponseData<OfflineUserInfo>> queryOfflineLogin(@Body OfflineTryLoginData requestBody);

    //登录差异通用接口
    @POST("/login/difflogin")
    Call<ResponseData<DiffLoginBean>> queryDiffLogin(@Body RequestDiffLogin data);

    //刷新token
    @POST("/token/gettoken")
    Call<ResponseData<TokenInfo>> refreshUserToken(@Body RequestRefreshToken requestBody);

    // 微信支付订单
    @POST("/order/createorder")
    Call<ResponseData<WeChatPayOrderInfo>> createWeChatPayOrder(@Body VipBoughtRequestInfo data);

    // ali 支付订单
    @POST("/order/createorder")
    Call<ResponseData<AliPayOrderInfo>> createAliPayOrder(@Body VipBoughtRequestInfo data);

    //获取多引擎port信息
    @POST("/port/getports")
    Call<ResponseData<List<EngineInfo>>> getPorts(@Body RequestEnginesInfo data);

    //获取推流地址
    @POST("/config/rtmp")
    Call<ResponseData<RtmpResponseData>> getRtmpAddr(@Body RtmpAddrRequest data);

    //获取会员列表
    @POST("/app/getviplist")
    Call<ResponseData<List<VipProduct>>> loadVipList(@Body VipListRequestData requestData);

    //获取会员价格
    @POST("/app/getprice")
    Call<ResponseData<List<PurchaseItem>>> getMemberPrice(@Body VipListRequestData requestData);

    //会员套餐购买记录
    @POST("/order/history")
    Call<ResponseData<List<OrderHistoryBean>>> getOrderHistory(@Body OrderHistoryRequestData data);
    //轮播图
    @POST("/banner/index")
    Call<ResponseData<List<HomeBannerBean>>> getBanners(@Body BannerRequest data);

    //消息列表
    @POST("andr/get-push-msg")
    Call<ResponseData<MsgListBean>> getMsgList(@Body MsgRequestData requestData);

    //空间信息
    @POST("user/get-storage")
    Call<ResponseData<SpaceStorageInfo>> getSpaceInfo(@Body GetStorageRequest requestData);

    //刷新空间信息
    @POST("user/refresh-storage")
    Call<ResponseData> refreshSpaceInfo(@Body GetStorageRequest data);

    //创建订单
    @POST("/pay/order/create")
    Call<ResponseData<CatOrder>> createOrder(@Body RequestCatOrder requestData);

    //获取可以安装应用列表
    @POST("news/allowinstall")
    Call<ResponseData<AllowPkgListResult>> getAllowedInstallList();

    //支付宝支付
    @POST("pay/alipay")
    Call<ResponseData<AliPayOrder>> createAlipayPurchase(@Body RequestAliPay data);

    //从通道中删除应用
    @POST("/app/delchannal")
    Call<ResponseData> deleteAppInSpace(@Body DeleteLiveInSpace data);

    /**
     * Shares VipListRequestData as its body with loadVipList and getMemberPrice, so a field added
     * to that class is sent by all three requests. The reply is parsed as a list of LiveItemData.
     */
    @POST("/app/channal")
    Call<ResponseData<List<LiveItemData>>> getAppChannal(@Body VipListRequestData data);

    //请求反馈类型
    @POST("/andr/feedbacktype")
    Call<ResponseData<List<FeedbackTypeBean>>> getFeedbackType();

    //提交反馈
    @POST("/feedback")
    Call<ResponseData> submitFeedback(@Body FeedbackRequestData data);

    //设置直播应用
    @POST("/app/setlivepkg")
    Call<ResponseData> setLivePkgs(@Body SetLivePkgRequest data);

    //安装应用
    @POST("news/setinstall")
    Call<ResponseData> installPkg(@Body  InstallPkgRequest data);

    //获取目录
    @POST("/showDir.php")
    Call<ResponseData<List<FileFolderItemData>>> getFolder(@Body FolderRequestBean data);

    //文件上传
    @Multipart
    @POST("uploadFile.php")
    Call<ResponseData> postFile(@Part List<MultipartBody.Part> parts);
    //删除文件
    @POST("deleteFile.php")
    Call<ResponseData> deleteFile(@Body FileDeleteRequest data);
    //修改live名称
    @POST("/app/editdir")
    Call<ResponseData> editLiveName(@Body EditLiveNameRequest data);

}
