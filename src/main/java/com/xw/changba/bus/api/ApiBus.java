/*
 * Declares the backend calls as a Retrofit interface. Each method is a POST whose JSON body Gson
 * builds from the given request object or map, and whose reply Gson parses into ApiResponse, which
 * is emitted through an RxJava 1 Observable. AppMain creates the implementation from a Retrofit
 * instance whose base URL ends in ia.bus.api/, so relative paths such as User/loginUser resolve
 * under that prefix. A request is only made once the returned Observable is subscribed, and the
 * subscribers in this package handle the error codes.
 */
package com.xw.changba.bus.api;

import com.xw.changba.bus.bean.BusRoute;
import com.xw.changba.bus.bean.DateList;
import com.xw.changba.bus.bean.Discount;
import com.xw.changba.bus.bean.Order;
import com.xw.changba.bus.bean.OrderLine;
import com.xw.changba.bus.bean.OrderRefundInfo;
import com.xw.changba.bus.bean.RealTime;
import com.xw.changba.bus.bean.Station;
import com.xw.changba.bus.bean.Ticket;
import com.xw.changba.bus.ui.demand.entity.Demand;
import com.xw.changba.bus.ui.map.RoutedescBean;
import com.xw.changba.bus.ui.message.entity.Message;
import com.xw.vehicle.mgr.common.api.data.ApiResponse;
import com.xw.vehicle.mgr.common.api.data.PageInfo;
import com.xw.vehicle.mgr.common.api.data.RequestEmptyValue;
import com.xw.vehicle.mgr.common.bean.User;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ApiBus {

  //登录
  @POST("User/loginUser")
  Observable<ApiResponse<ResponseLogin>> login(@Body RequestLogin login);

  //免密登录
  @POST("User/loginUserVCode")
  Observable<ApiResponse<ResponseLogin>> verifyCodeLogin(@Body RequestLogin login);

  //注册
  @POST("User/regUser")
  Observable<ApiResponse<String>> register(@Body RequestRegUser regUser);

  //获取验证码
  @POST("User/getVerificationCode")
  Observable<ApiResponse<String>> getVerifyCode(@Body RequestVerifyCode verifyCode);

  //检查验证码
  @POST("User/checkVCode")
  Observable<ApiResponse<String>> checkVerifyCode(@Body RequestCheckVerifyCode checkVerifyCode);

  //更新密码
  @POST("User/updatePwd")
  Observable<ApiResponse<String>> updatePwd(@Body RequestUpdatePwd updatePwd);

  //更换手机号
  @POST("User/changeMobile")
  Observable<ApiResponse<String>> changeMobile(@Body RequestChangeMobile changeMobile);

  //订单列表
  @POST("Order/userOrderList")
  Observable<ApiResponse<List<Order>>> orderList(@Body RequestOrderList orderList);

  //订单详情
  @POST("Order/userOrderDetails")
  Observable<ApiResponse<Order>> orderDetails(@Body Map map);

  //获取个人信息
  @POST("User/getUserInfo")
  Observable<ApiResponse<User>> getUser(@Body RequestUserInfo requestUserInfo);

  //修改个人信息
  @POST("User/perfectDetails")
  Observable<ApiResponse<String>> modifyInfo(@Body RequestModifyInfo modifyInfo);

  //提交需求
  @POST("Demand/commitDemand")
  Observable<ApiResponse<String>> commitDemand(@Body RequestDemand demand);

  //获取需求列表
  @POST("Demand/getAppDemandList")
  Observable<ApiResponse<List<Demand>>> getDemandList(@Body RequestProduct product);

  //获取需求详情
  @POST("Demand/getAppDemandDetail")
  Observable<ApiResponse<Demand>> getDemandDetail(@Body Map map);

  /**
   * Like the other Map-bodied calls, this one has Gson serialize the map's entries as a JSON
   * object. The raw Map type checks no keys or value types, so the caller alone decides which
   * fields the server receives.
   */
  @POST("Demand/votedDemand")
  Observable<ApiResponse<String>> votedDemand(@Body Map map);

  //获取车票列表
  @POST("Order/userTicketList")
  Observable<ApiResponse<List<Ticket>>> getTicketList(@Body RequestTicketList ticketList);

  //获取车票详情
  @POST("Order/userTicketDetails")
  Observable<ApiResponse<Ticket>> getTicketDetail(@Body RequestTicketDetail ticketDetail);

  //获取首页车票
  @POST("Order/userTicketDetailsList")
  Observable<ApiResponse<List<Ticket>>> getHomeTicketList(@Body RequestEmptyValue value);

  //充值
  @POST("Order/wltrec")
  Observable<ApiResponse<ResponseCreateRechargeOrder>> createRechargeOrder(@Body RequestCreateRechargeOrder orderCreate);

  //获取产品
  @POST("Route/getOrderList")
  Observable<ApiResponse<PageInfo<OrderLine>>> getProducts(@Body RequestProduct product);

  //获取产品
  @POST("Route/orderlistnew")
  Observable<ApiResponse<PageInfo<OrderLine>>> getProductsNew(@Body RequestProduct product);

  //查询产品
  @POST("Route/searchOrderList")
  Observable<ApiResponse<List<OrderLine>>> queryProducts(@Body RequestQueryProduct queryProduct);

  //查询产品
  @POST("Route/searchOrderListNew")
  Observable<ApiResponse<List<OrderLine>>> queryProductsNew(@Body RequestQueryProduct queryProduct);

  //获取可用日期
  @POST("Product/getDateList")
  Observable<ApiResponse<DateList>> getDateList(@Body Map map);

  //创建订单
  @POST("Order/createOrder")
  Observable<ApiResponse<ResponseCreateOrder>> createOrder(@Body RequestCreateOrder orderCreate);

  //查询余额
  @POST("/cass-api/wallet/queryfast")
  Observable<ApiResponse<ResponseQueryBalance>> queryBalance();

  //钱包支付
  @POST("Order/wltpay")
  Observable<ApiResponse<String>> walletPay(@Body RequestPay pay);

  //支付
  @POST("/cass-api/trans/payaction")
  Observable<ApiResponse<ResponseWxPay>> pay(@Body RequestPay pay);

  //阿里支付
  @POST("/cass-api/trans/payaction")
  Observable<ApiResponse<ResponseALiPay>> aliPay(@Body RequestPay pay);

  //查询站点
  @POST("Station/queryStation")
  Observable<ApiResponse<List<Station>>> queryStation(@Body RequestQueryStation stationParam);

  //获取公钥
  @POST("/user-api/secret/regkey")
  Observable<ApiResponse<ResponsePublicKey>> getPublicKey(@Body RequestEmptyValue value);

  //退票接口
  @POST("Refund/comitRefundOrder")
  Observable<ApiResponse<ResponseRefund>> requestRefund(@Body RequestRefund refund);

  //查询退票
  @POST("Refund/getRefundByOrderId")
  Observable<ApiResponse<OrderRefundInfo>> orderRefundDetails(@Body Map map);

  /**
   * Posts to the same path as requestRefund but takes a Map body and parses the data as a plain
   * String. The two calls differ only in what is sent and how the reply is read.
   */
  @POST("Refund/comitRefundOrder")
  Observable<ApiResponse<String>> orderRefund(@Body Map map);

  //取消订单
  @POST("Order/cancelOrder")
  Observable<ApiResponse<String>> cancelOrder(@Body Map map);

  //获取消息列表
  @POST("User/getMessageList")
  Observable<ApiResponse<List<Message>>> getMessageList(@Body RequestMessage message);



  // 添加评价
  @POST("Evaluteing/add")
  Observable<ApiResponse<String>> addEvaluation(@Body RequestPostEvaluation evaluation);


  //获取评价列表
  @POST("Evaluteing/getEvaluateList")
  Observable<ApiResponse<ResponseEvaluation>> getEvaluationList(@Body RequestEvaluationInfo evaluation);

  /** 根据线路编号获取线路    */
  @POST("Route/getAppLineByRid")
  Observable<ApiResponse<BusRoute>> getLineByRid(@Body Map map);

  //获取站点img url
  @POST("Station/image/list")
  Observable<ApiResponse<List<RealTime>>> getStationImg(@Body Map map);

  //获取某个站点的路由信息
  @POST("Route/getAppStationLine")
  Observable<ApiResponse<List<RoutedescBean>>> getStationLine(@Body Map map);

  //充值信息活动
  @POST("Recharge/getRechargeApp")
  Observable<ApiResponse<Discount>> getRecharge();

  //刷新token
  @POST("User/tokenRenewal")
  Observable<ApiResponse<String>> tokenRenewal();

}
