/*
 * Routes the app's server calls through one ApiBus, hands each result to an RxJava subscriber, and
 * relays app-wide change notices through the default EventBus. Most public methods fill a request
 * object or a string map, call the matching ApiBus method, unwrap the reply with ApiResponseFunc,
 * convert failures with ApiOnErrorFunc, and pass the chain to toSubscribe. toSubscribe runs the
 * work on an IO thread and delivers results on the Android main thread. Calls that carry a
 * password, and the balance QR code, first fetch a public key and RSA-encrypt a composed string
 * before the main request. Login stores the returned token and app id on the shared
 * ApiRequestInterceptor, which later calls such as the QR code read back.
 */
package com.xw.changba.bus;

import android.app.Activity;
import android.app.Application;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.xw.changba.bus.api.ApiBus;
import com.xw.changba.bus.api.NoneProgressSubscriber;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.api.RequestChangeMobile;
import com.xw.changba.bus.api.RequestCheckVerifyCode;
import com.xw.changba.bus.api.RequestCreateOrder;
import com.xw.changba.bus.api.RequestCreateRechargeOrder;
import com.xw.changba.bus.api.RequestDemand;
import com.xw.changba.bus.api.RequestEvaluationInfo;
import com.xw.changba.bus.api.RequestLogin;
import com.xw.changba.bus.api.RequestMessage;
import com.xw.changba.bus.api.RequestModifyInfo;
import com.xw.changba.bus.api.RequestOrderList;
import com.xw.changba.bus.api.RequestPay;
import com.xw.changba.bus.api.RequestPostEvaluation;
import com.xw.changba.bus.api.RequestProduct;
import com.xw.changba.bus.api.RequestQueryProduct;
import com.xw.changba.bus.api.RequestQueryStation;
import com.xw.changba.bus.api.RequestRegUser;
import com.xw.changba.bus.api.RequestTicketDetail;
import com.xw.changba.bus.api.RequestTicketList;
import com.xw.changba.bus.api.RequestUpdatePwd;
import com.xw.changba.bus.api.RequestUserInfo;
import com.xw.changba.bus.api.RequestVerifyCode;
import com.xw.changba.bus.api.ResponseALiPay;
import com.xw.changba.bus.api.ResponseCreateOrder;
import com.xw.changba.bus.api.ResponseCreateRechargeOrder;
import com.xw.changba.bus.api.ResponseEvaluation;
import com.xw.changba.bus.api.ResponseLogin;
import com.xw.changba.bus.api.ResponsePublicKey;
import com.xw.changba.bus.api.ResponseQueryBalance;
import com.xw.changba.bus.api.ResponseWxPay;
import com.xw.changba.bus.bean.BusRoute;
import com.xw.changba.bus.bean.DateList;
import com.xw.changba.bus.bean.Discount;
import com.xw.changba.bus.bean.Order;
import com.xw.changba.bus.bean.OrderDetails;
import com.xw.changba.bus.bean.OrderLine;
import com.xw.changba.bus.bean.OrderRefundInfo;
import com.xw.changba.bus.bean.RealTime;
import com.xw.changba.bus.bean.Station;
import com.xw.changba.bus.bean.Ticket;
import com.xw.changba.bus.event.UpdateDemandListEvent;
import com.xw.changba.bus.event.UpdateMessageListEvent;
import com.xw.changba.bus.event.UpdateOrderDetailsEvent;
import com.xw.changba.bus.event.UpdateOrderListEvent;
import com.xw.changba.bus.event.UpdateRideListEvent;
import com.xw.changba.bus.event.UpdateUserInfoEvent;
import com.xw.changba.bus.event.UpdateValueCardEvent;
import com.xw.changba.bus.ui.demand.entity.Demand;
import com.xw.changba.bus.ui.map.RoutedescBean;
import com.xw.changba.bus.ui.message.entity.Message;
import com.xw.vehicle.mgr.common.AppExt;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiOnErrorFunc;
import com.xw.vehicle.mgr.common.api.ApiRequestInterceptor;
import com.xw.vehicle.mgr.common.api.ApiResponseFunc;
import com.xw.vehicle.mgr.common.api.data.PageInfo;
import com.xw.vehicle.mgr.common.api.data.RequestEmptyValue;
import com.xw.vehicle.mgr.common.api.rsa.SecurityRSA;
import com.xw.vehicle.mgr.common.bean.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Keeps no per-call state: each request method builds a fresh Observable chain, so calls do not
 * depend on each other and several can be in flight at once.
 */
public class AppModel {

    /**
     * Set once by the constructor and read only by the static apiVehicleMgr(), which takes the
     * copy held by singleton rather than the one held by this instance.
     */
    private final ApiBus apiVehicleMgr;

    /**
     * Used only to forward toLoginActivity; no request chain touches it.
     */
    private final AppExt appExt;

    /**
     * Every request method and every anonymous Func1 reaches the ApiBus through here. Because it
     * dereferences singleton, calling it before that field is set throws NullPointerException.
     */
    static ApiBus apiVehicleMgr () {
        return singleton.apiVehicleMgr;
    }

    /**
     * Read by model(), app() and apiVehicleMgr(). While it is null, model() returns null and the
     * other two throw NullPointerException.
     */
    static AppModel singleton;

    public static AppModel model () {
        return singleton;
    }

    /**
     * The Application passed to the constructor; callers reach it statically through app().
     */
    private Application application;

    public static Application app () {
        return singleton.application;
    }

    /**
     * Package-private constructor that only stores its three arguments. It does not assign
     * singleton, so the static accessors see this instance only once it has been stored in that
     * field.
     */
    AppModel (Application app, ApiBus apiVehicleMgr, AppExt appExt) {
        this.application = app;
        this.apiVehicleMgr = apiVehicleMgr;
        this.appExt = appExt;
    }

    /**
     * 注册
     *
     * @param mobile     电话号码
     * @param vcCode     验证码
     * @param password   密码
     * @param subscriber
     */
    public void register (final String mobile, final String vcCode, final String password, ProgressSubscriber<String> subscriber) {
        // Two requests run in order: the public-key request must succeed first, and its reply
        // drives the register request inside flatMap. A failure in either step goes through
        // ApiOnErrorFunc and ends the chain at the subscriber's onError, so register is never sent
        // without a key.
        Observable o = apiVehicleMgr().getPublicKey(new RequestEmptyValue())
                .map(new ApiResponseFunc())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .flatMap(new Func1 < ResponsePublicKey, Observable<?>>() {
                    @Override
                    public Observable<?> call (ResponsePublicKey responsePublicKey) {
                        // The secret must hold two parts joined by '-': the first is passed to
                        // encrypt_hex as the exponent and the second as the modulus. For example,
                        // secret "AA-BB" gives exponent "AA" and modulus "BB". With no '-',
                        // split[1] throws inside flatMap, and RxJava delivers that to onError.
                        String[] split = responsePublicKey.secret.split("-");
                        String exponent = split[0];
                        String modulus = split[1];
                        // The plaintext is md5(password)@mobile@currentMillis, so two
                        // registrations with the same password produce different ciphertexts. For
                        // example, mobile "M" gives "<md5>@M@<millis>".
                        String pwd = AppUtil.md5(false, password) + "@" + mobile + "@" + String.valueOf(System.currentTimeMillis());
                        String mi = SecurityRSA.encrypt_hex(pwd, exponent, modulus);

                        RequestRegUser requestRegUser = new RequestRegUser();
                        requestRegUser.mobile = mobile;
                        requestRegUser.vcCode = vcCode;
                        // The ciphertext and the key id from the same ResponsePublicKey reply are
                        // joined with '@'. The server therefore gets both the encrypted block and
                        // the id of the key that produced it.
                        requestRegUser.pwd = mi + "@" + responsePublicKey.id;

                        return apiVehicleMgr().register(requestRegUser)
                                .map(new ApiResponseFunc())
                                .onErrorResumeNext(new ApiOnErrorFunc());
                    }
                });
        // Nothing goes over the network until this call; toSubscribe subscribes at once and starts
        // the public-key request.
        toSubscribe(o, subscriber);

    }

    /**
     * Turns the push service's callback-style bindAccount into an Observable. It emits the given
     * login reply on success and an error on failure. The 10-second timeout emits a
     * TimeoutException if neither callback runs in time. The account alias is defaultAppId-mobile:
     * app id 7 and mobile "M" give "7-M".
     */
    private Observable<ResponseLogin> pushServiceBindAccount (final ResponseLogin responseLogin) {

        return Observable.create(new Observable.OnSubscribe<ResponseLogin>() {
            @Override
            public void call (final Subscriber<? super ResponseLogin> subscriber) {
                // bindAccount is called inside OnSubscribe, so binding starts anew for each
                // subscriber rather than when this method is called.
                PushServiceFactory.getCloudPushService().bindAccount(responseLogin.defaultAppId + "-" + responseLogin.mobile, new CommonCallback() {
                    @Override
                    public void onSuccess (String s) {
                        subscriber.onNext(responseLogin);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed (String s, String s1) {
                        subscriber.onError(new Exception("绑定推送失败"));
                        subscriber.onCompleted();
                    }
                });
            }
        }).timeout(10, TimeUnit.SECONDS);


    }

    /**
     * 登录
     *
     * @param mobile     手机号
     * @param password   密码
     * @param subscriber
     */
    public void login (final String mobile, final String password, ProgressSubscriber<User> subscriber) {
        // Four steps run in order: fetch the public key, send the encrypted login, start push
        // binding, then store the token and load the user. Only the final User reaches the
        // subscriber, and a failure at any step skips the remaining steps.
        Observable<User> o = apiVehicleMgr().getPublicKey(new RequestEmptyValue())
                .map(new ApiResponseFunc())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .flatMap(new Func1 < ResponsePublicKey, Observable<ResponseLogin>>() {
                    @Override
                    public Observable<ResponseLogin> call (ResponsePublicKey responsePublicKey) {
                        // Same key format as in register: exponent before the '-', modulus after
                        // it.
                        String[] split = responsePublicKey.secret.split("-");
                        String exponent = split[0];
                        String modulus = split[1];
                        // Same plaintext rule as register, md5(password)@mobile@millis, encrypted
                        // with the key just fetched.
                        String pwd = AppUtil.md5(false, password) + "@" + mobile + "@" + String.valueOf(System.currentTimeMillis());
                        String mi = SecurityRSA.encrypt_hex(pwd, exponent, modulus);

                        RequestLogin requestLogin = new RequestLogin();
                        requestLogin.mobile = mobile;
                        // Sent as ciphertext@keyId in the password field of RequestLogin.
                        requestLogin.password = mi + "@" + responsePublicKey.id;

                        return apiVehicleMgr().login(requestLogin)
                                .map(new ApiResponseFunc())
                                .onErrorResumeNext(new ApiOnErrorFunc());
                    }
                })
                .flatMap(new Func1 < ResponseLogin, Observable<ResponseLogin>>() {
                    @Override
                    public Observable<ResponseLogin> call (final ResponseLogin responseLogin) {
                        // Binding is started and not awaited. Its outcome is only logged, and the
                        // login reply passes on at once through Observable.just, so a push failure
                        // never delays or fails login.
                        PushServiceFactory.getCloudPushService().bindAccount(responseLogin.defaultAppId + "-" + responseLogin.mobile, new CommonCallback() {
                            @Override
                            public void onSuccess (String s) {
                                Timber.v("PushService::bindAccount::Success::" + s);
                            }

                            @Override
                            public void onFailed (String s, String s1) {
                                Timber.v("PushService::bindAccount::Failed::" + s + "::" + s1);
                            }
                        });
                        return Observable.just(responseLogin);
                    }

                })
                .flatMap(new Func1<ResponseLogin, Observable<User>>() {
                    @Override
                    public Observable<User> call (ResponseLogin responseLogin) {
                        // The token and app id are written to the shared interceptor before
                        // getUser is issued, which is the only request in this chain after them.
                        // When defaultAppIdEmpty() is true, setAppId is skipped and whatever app
                        // id the interceptor already held stays in place.
                        ApiRequestInterceptor.getInstance().setToken(responseLogin.tokenId);
                        if (!responseLogin.defaultAppIdEmpty()) {
                            ApiRequestInterceptor.getInstance().setAppId(String.valueOf(responseLogin.defaultAppId));
                        }
                        // The userId from the login reply selects the profile getUser loads, and
                        // that User becomes the chain's result.
                        return apiVehicleMgr().getUser(new RequestUserInfo(responseLogin.userId))
                                .map(new ApiResponseFunc())
                                .onErrorResumeNext(new ApiOnErrorFunc());
                    }
                });

        toSubscribe(o, subscriber);

    }

    /**
     * 验证码登录
     *
     * @param subscriber
     */
    public void verifyCodeLogin (String mobile, String verifyCode, ProgressSubscriber<User> subscriber) {
        // Verification-code login skips the public-key step: the code goes unencrypted in the
        // password field of RequestLogin, and the server endpoint is verifyCodeLogin.
        RequestLogin requestLogin = new RequestLogin();
        requestLogin.mobile = mobile;
        requestLogin.password = verifyCode;
        Observable<User> o = apiVehicleMgr().verifyCodeLogin(requestLogin)
                .map(new ApiResponseFunc<ResponseLogin>())
                .onErrorResumeNext(new ApiOnErrorFunc<ResponseLogin>())
                .flatMap(new Func1 < ResponseLogin, Observable<ResponseLogin>>() {
                    @Override
                    public Observable<ResponseLogin> call (ResponseLogin responseLogin) {
                        // As in login(), push binding is only logged and never blocks the chain.
                        PushServiceFactory.getCloudPushService().bindAccount(responseLogin.defaultAppId + "-" + responseLogin.mobile, new CommonCallback() {
                            @Override
                            public void onSuccess (String s) {
                                Timber.v("PushService::bindAccount::Success::" + s);
                            }

                            @Override
                            public void onFailed (String s, String s1) {
                                Timber.v("PushService::bindAccount::Failed::" + s + "::" + s1);
                            }
                        });
                        return Observable.just(responseLogin);
                    }
                })
                .flatMap(new Func1 < ResponseLogin, Observable<User>>() {
                    @Override
                    public Observable<User> call (ResponseLogin responseLogin) {
                        // Same order as login(): token first, app id only when present, then
                        // getUser with the userId from the reply.
                        ApiRequestInterceptor.getInstance().setToken(responseLogin.tokenId);
                        if (!responseLogin.defaultAppIdEmpty()) {
                            ApiRequestInterceptor.getInstance().setAppId(String.valueOf(responseLogin.defaultAppId));
                        }
                        return apiVehicleMgr().getUser(new RequestUserInfo(responseLogin.userId))
                                .map(new ApiResponseFunc<User>())
                                .onErrorResumeNext(new ApiOnErrorFunc<User>());
                    }
                });
        toSubscribe(o, subscriber);
    }

    /***
     * token 刷新
     *
     * @param subscriber
     */
    public void tokenRenewal (Subscriber<String> subscriber) {
        // Only ApiResponseFunc is applied, with no ApiOnErrorFunc, so errors reach the subscriber
        // as raised. Any Subscriber is accepted, not only a ProgressSubscriber.
        toSubscribe(apiVehicleMgr().tokenRenewal().map(new ApiResponseFunc<String>()), subscriber);
    }

    /**
     * 发送验证码
     *
     * @param mobile     手机号码
     * @param subscriber 订阅者
     */
    public void sendVerifyCode (String mobile, ProgressSubscriber<String> subscriber) {
        // One request carrying only the mobile number; the unwrapped String reply goes straight to
        // the subscriber.
        RequestVerifyCode request = new RequestVerifyCode(mobile);
        toSubscribe(apiVehicleMgr().getVerifyCode(request)
                .map(new ApiResponseFunc())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /**
     * 校验验证码
     *
     * @param mobile     手机号码
     * @param vfCode     验证码
     * @param subscriber 订阅者
     */
    public void checkVerifyCode (String mobile, String vfCode, ProgressSubscriber<String> subscriber) {

        // Mobile and code are sent together so both are checked in one request; no key step is
        // needed because no password is involved.
        RequestCheckVerifyCode request = new RequestCheckVerifyCode();
        request.mobile = mobile;
        request.vfCode = vfCode;

        toSubscribe(apiVehicleMgr().checkVerifyCode(request)
                .map(new ApiResponseFunc())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /**
     * 修改手机号码
     *
     * @param mobile     手机号码
     * @param vfCode     验证码
     * @param subscriber 订阅者
     */
    public void changeMobile (String mobile, String vfCode, ProgressSubscriber<String> subscriber) {

        // Same fields as checkVerifyCode but sent to the changeMobile endpoint.
        RequestChangeMobile request = new RequestChangeMobile();
        request.mobile = mobile;
        request.vfCode = vfCode;

        toSubscribe(apiVehicleMgr().changeMobile(request)
                .map(new ApiResponseFunc())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /**
     * 重置密码
     *
     * @param mobile
     * @param vcCode
     * @param password
     * @param subscriber
     */
    public void updatePwd (final String mobile, final String vcCode, final String password, ProgressSubscriber<String> subscriber) {
        // Same key-then-encrypt flow as register, with the same plaintext
        // md5(password)@mobile@millis. The ciphertext@keyId goes in the password field of
        // RequestUpdatePwd, together with the mobile and the verification code.
        Observable o = apiVehicleMgr().getPublicKey(new RequestEmptyValue())
                .map(new ApiResponseFunc())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .flatMap(new Func1 < ResponsePublicKey, Observable<?>>() {
                    @Override
                    public Observable<?> call (ResponsePublicKey responsePublicKey) {
                        String[] split = responsePublicKey.secret.split("-");
                        String exponent = split[0];
                        String modulus = split[1];
                        String pwd = AppUtil.md5(false, password) + "@" + mobile + "@" + String.valueOf(System.currentTimeMillis());
                        String mi = SecurityRSA.encrypt_hex(pwd, exponent, modulus);

                        RequestUpdatePwd requestUpdatePwd = new RequestUpdatePwd();
                        requestUpdatePwd.mobile = mobile;
                        requestUpdatePwd.vcCode = vcCode;
                        requestUpdatePwd.password = mi + "@" + responsePublicKey.id;

                        return apiVehicleMgr().updatePwd(requestUpdatePwd)
                                .map(new ApiResponseFunc())
                                .onErrorResumeNext(new ApiOnErrorFunc());
                    }
                });
        toSubscribe(o, subscriber);

    }

    /**
     * 发表评论
     *
     * @param requestPostEvaluation 评论信息
     * @param subscriber            订阅者
     */
    public void addEvaluation (RequestPostEvaluation requestPostEvaluation, ProgressSubscriber<String> subscriber) {
        // The caller fills the evaluation request; this method adds no fields and only runs the
        // one request.
        toSubscribe(apiVehicleMgr().addEvaluation(requestPostEvaluation)
                .map(new ApiResponseFunc())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /**
     * 获取评论列表
     *
     * @param requestEvaluationInfo 评论信息
     * @param subscriber            订阅者
     */
    public void getEvaluationInfo (RequestEvaluationInfo requestEvaluationInfo, ProgressSubscriber<ResponseEvaluation> subscriber) {
        // The unwrapped reply is a ResponseEvaluation; paging or filter values come from the
        // caller's request object.
        toSubscribe(apiVehicleMgr().getEvaluationList(requestEvaluationInfo)
                .map(new ApiResponseFunc())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /**
     * 修改用户信息
     *
     * @param requestModifyInfo 用户信息
     * @param subscriber        订阅者
     */
    public void modifyInfo (RequestModifyInfo requestModifyInfo, ProgressSubscriber<String> subscriber) {
        // The caller's RequestModifyInfo is sent unchanged.
        toSubscribe(apiVehicleMgr().modifyInfo(requestModifyInfo)
                .map(new ApiResponseFunc())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /**
     * 获取购票产品列表
     *
     * @param subscriber
     */
    public void getOrderProducts (int pageIndex, int pageSize, Subscriber<PageInfo<OrderLine>> subscriber) {
        // Page index and size are copied into the request as given, with no bounds check here.
        RequestProduct request = new RequestProduct();
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        toSubscribe(apiVehicleMgr().getProducts(request).map(new ApiResponseFunc<PageInfo<OrderLine>>())
                .onErrorResumeNext(new ApiOnErrorFunc<PageInfo<OrderLine>>()), subscriber);
    }

    /**
     * 获取购票产品列表
     *
     * @param subscriber
     */
    public void getOrderProductsNew (int pageIndex, int pageSize, Subscriber<PageInfo<OrderLine>> subscriber) {
        // Same as getOrderProducts except that it calls getProductsNew.
        RequestProduct request = new RequestProduct();
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        toSubscribe(apiVehicleMgr().getProductsNew(request).map(new ApiResponseFunc<PageInfo<OrderLine>>())
                .onErrorResumeNext(new ApiOnErrorFunc<PageInfo<OrderLine>>()), subscriber);
    }

    /**
     * 查询站点
     *
     * @param name       站点名字
     * @param subscriber 订阅者
     */
    public void queryStation (String name, ProgressSubscriber<List<Station>> subscriber) {
        // The name is copied as given into stationName; the subscriber receives the matching
        // station list.
        RequestQueryStation request = new RequestQueryStation();
        request.stationName = name;
        toSubscribe(apiVehicleMgr().queryStation(request).map(new ApiResponseFunc<List<Station>>())
                .onErrorResumeNext(new ApiOnErrorFunc<List<Station>>()), subscriber);
    }

    /**
     * 查询站点下的产品
     *
     * @param subscriber 订阅者
     */
    public void queryProducts (String stationId, ProgressSubscriber<List<OrderLine>> subscriber) {
        // The station id goes in the lower-case field stationid of RequestQueryProduct.
        RequestQueryProduct request = new RequestQueryProduct();
        request.stationid = stationId;
        toSubscribe(apiVehicleMgr().queryProducts(request).map(new ApiResponseFunc<List<OrderLine>>())
                .onErrorResumeNext(new ApiOnErrorFunc<List<OrderLine>>()), subscriber);
    }

    /**
     * 查询站点下的产品
     *
     * @param subscriber 订阅者
     */
    public void queryProductsNew (String stationId, ProgressSubscriber<List<OrderLine>> subscriber) {
        // Same as queryProducts except that it calls queryProductsNew.
        RequestQueryProduct request = new RequestQueryProduct();
        request.stationid = stationId;
        toSubscribe(apiVehicleMgr().queryProductsNew(request).map(new ApiResponseFunc<List<OrderLine>>())
                .onErrorResumeNext(new ApiOnErrorFunc<List<OrderLine>>()), subscriber);
    }

    /***
     * 需求提交
     * @param requestdemand
     * @param subscriber
     */
    public void commitDemand (RequestDemand requestdemand, ProgressSubscriber<String> subscriber) {
        // The caller's demand request is sent unchanged; the diamond operators let the compiler
        // infer String from the subscriber.
        toSubscribe(apiVehicleMgr().commitDemand(requestdemand).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>()), subscriber);
    }

    public void getDemandList (int pageIndex, int pageSize, Subscriber<List<Demand>> subscriber) {
        // Reuses RequestProduct to carry the paging values for the demand list.
        RequestProduct request = new RequestProduct();
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        toSubscribe(apiVehicleMgr().getDemandList(request).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>()), subscriber);
    }

    /**
     * 线路图
     * @param rid
     * @param subscriber
     */
    public void getLineByRid (String rid, ProgressSubscriber<BusRoute> subscriber) {
      // The map keys are the request parameter names, so the route id travels under "rid".
      Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        toSubscribe(apiVehicleMgr().getLineByRid(params).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>()), subscriber);
    }

    /**
     * 站点图
     * @param rid
     * @param subscriber
     */
    public void getStationLine (String rid, ProgressSubscriber<List<RoutedescBean>> subscriber) {
          // Same "rid" parameter as getLineByRid, but the reply is a list of RoutedescBean.
          Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        toSubscribe(apiVehicleMgr().getStationLine(params).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>()), subscriber);
    }

    /**
     * 获取订单列表
     *
     * @param pageIndex  页数
     * @param pageSize   页大小
     * @param subscriber 订阅者
     */
    public void orderList (int pageIndex, int pageSize, Subscriber<List<Order>> subscriber) {
        // Page index and size are copied as given into RequestOrderList.
        RequestOrderList request = new RequestOrderList();
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        toSubscribe(apiVehicleMgr().orderList(request).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>()), subscriber);
    }

    /***
     * 获取订单详情
     * @param orderId 订单号
     * @param subscriber 订单详情
     */
    public void orderDetails (String orderId, ProgressSubscriber<Order> subscriber) {
        // The order id travels under the key "orderId"; the same key is used by the refund, cancel
        // and details-with-refund calls.
        Map<String, String> requestOrderDetails = new HashMap<>();
        requestOrderDetails.put("orderId", orderId);
        Observable<Order> orderDetailsObservable =
                apiVehicleMgr().orderDetails(requestOrderDetails).map(new ApiResponseFunc<Order>())
                        .onErrorResumeNext(new ApiOnErrorFunc<Order>());
        toSubscribe(orderDetailsObservable, subscriber);
    }

    /**
     * 获取订单详情和退款规则
     *
     * @param orderId    订单号
     * @param subscriber 订单详情
     */
    public void orderDetailsWithRefundInfo (String orderId, ProgressSubscriber<OrderDetails> subscriber) {
        Map<String, String> request = new HashMap<>();
        request.put("orderId", orderId);

        // zip emits one OrderDetails only after the order request and the refund-rule request have
        // each produced a value. If either fails, the combined Observable fails and no
        // OrderDetails is emitted. Both requests are built from the same map.
        Observable<OrderDetails> orderDetailsObservable =
                Observable.zip(apiVehicleMgr().orderDetails(request).map(new ApiResponseFunc<Order>())
                                .onErrorResumeNext(new ApiOnErrorFunc<Order>()),
                        apiVehicleMgr().orderRefundDetails(request).map(new ApiResponseFunc<OrderRefundInfo>())
                                .onErrorResumeNext(new ApiOnErrorFunc<OrderRefundInfo>()),
                        new Func2 < Order, OrderRefundInfo, OrderDetails>() {
                            @Override
                            public OrderDetails call (Order order, OrderRefundInfo orderRefundInfo) {
                                // Pairs the two replies one-to-one; each request emits a single
                                // reply, so the result is one OrderDetails.
                                return new OrderDetails(order, orderRefundInfo);
                            }
                        });

        toSubscribe(orderDetailsObservable, subscriber);
    }

    /***
     * 退款
     * @param orderId 订单号
     * @param subscriber
     */
    public void orderRefund (String orderId, ProgressSubscriber<String> subscriber) {
        Map<String, String> request = new HashMap<>();
        request.put("orderId", orderId);
        // One request keyed by "orderId"; the String reply is passed on once ApiResponseFunc
        // unwraps it.
        Observable<String> orderRefundObservable = apiVehicleMgr().orderRefund(request).map(new ApiResponseFunc<String>())
                .onErrorResumeNext(new ApiOnErrorFunc<String>());
        toSubscribe(orderRefundObservable, subscriber);
    }

    /**
     * 获取票列表
     *
     * @param pageIndex  页号
     * @param pageSize   页大小
     * @param subscriber 订阅者
     */
    public void getTicketList (int pageIndex, int pageSize, Subscriber<List<Ticket>> subscriber) {
        // Page index and size are copied as given into RequestTicketList.
        RequestTicketList request = new RequestTicketList();
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        toSubscribe(apiVehicleMgr().getTicketList(request).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>()), subscriber);
    }

    /**
     * 创建订单
     *
     * @param request    创建订单参数
     * @param subscriber
     */
    public void createOrder (RequestCreateOrder request, ProgressSubscriber<ResponseCreateOrder> subscriber) {
        // The caller's order request is sent unchanged. The unwrapped ResponseCreateOrder is what
        // the pay methods below need as a serial id.
        toSubscribe(apiVehicleMgr().createOrder(request).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /**
     * 查询余额
     *
     * @param subscriber
     */
    public void queryBalance (ProgressSubscriber<ResponseQueryBalance> subscriber) {
        // No parameters: the server answers for whichever user the interceptor's token identifies.
        toSubscribe(apiVehicleMgr().queryBalance().map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /***
     *
     * 获取余额二维码数据
     * @param subscriber
     * 规则：
     用户token与当前时间戳（毫秒）用@拼接，用公钥加密后与公钥id用@拼接
     */
    public void createBalanceQRCode (ProgressSubscriber<String> subscriber) {
        // Two steps: fetch the public key, then build the QR string locally. No second request is
        // made, so the only network error possible is from the key request.
        Observable<String> stringObservable = apiVehicleMgr().getPublicKey(new RequestEmptyValue())
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .flatMap(new Func1 < ResponsePublicKey, Observable<String>>() {
                    @Override
                    public Observable<String> call (ResponsePublicKey responsePublicKey) {
                        // Same key format as the password flows: exponent before the '-', modulus
                        // after it.
                        String[] split = responsePublicKey.secret.split("-");
                        String exponent = split[0];
                        String modulus = split[1];
                        // The token comes from the interceptor, so it is whatever the last login
                        // stored. If getTokenId() returns null, string concatenation writes the
                        // text "null" before the '@'.
                        String value = ApiRequestInterceptor.getInstance().getTokenId() + "@" + String.valueOf(System.currentTimeMillis());
                        String encryptValue = SecurityRSA.encrypt_hex(value, exponent, modulus);
                        encryptValue = encryptValue + "@" + responsePublicKey.id;
                        // Logs only a fixed message, never the encrypted value.
                        Timber.v("encryptValue created");
                        return Observable.just(encryptValue);
                    }
                });
        toSubscribe(stringObservable, subscriber);

    }

    /***
     * 充值
     * @param amountFen 充值金额（分）
     * @param progressSubscriber
     */
    public void createRechargeOrderForAli (int amountFen, ProgressSubscriber<ResponseALiPay> progressSubscriber) {
        // The merchant id is a fixed literal on every recharge, and the amount is copied as given.
        // For example, 1000 fen is 10 yuan.
        RequestCreateRechargeOrder request = new RequestCreateRechargeOrder();
        request.merchantId = "100401";
        request.payAmount = amountFen;
        // Two requests in order: create the recharge order, then request Alipay parameters with
        // the serialId from its reply. If the first fails, aliPay is never called.
        Observable<ResponseALiPay> responsePayObservable = apiVehicleMgr().createRechargeOrder(request)
                .map(new ApiResponseFunc<ResponseCreateRechargeOrder>())
                .onErrorResumeNext(new ApiOnErrorFunc<ResponseCreateRechargeOrder>())
                .flatMap(new Func1 < ResponseCreateRechargeOrder, Observable<ResponseALiPay>>() {
                    @Override
                    public Observable<ResponseALiPay> call (ResponseCreateRechargeOrder responseCreateRechargeOrder) {
                        RequestPay requestPay = new RequestPay();
                        requestPay.payType = RequestPay.RequestPayType.ALI_PAY;
                        requestPay.serialId = responseCreateRechargeOrder.serialId;
                        return apiVehicleMgr().aliPay(requestPay).map(new ApiResponseFunc<ResponseALiPay>())
                                .onErrorResumeNext(new ApiOnErrorFunc<ResponseALiPay>());
                    }
                });
        toSubscribe(responsePayObservable, progressSubscriber);
    }

    /***
     * 充值微信
     * @param payAmountFen 充值金额（分）
     * @param subscriber
     */
    public void createRechargeOrderForWxPay (int payAmountFen, ProgressSubscriber<ResponseWxPay> subscriber) {
        // Same fixed merchant id and amount handling as the Alipay recharge.
        RequestCreateRechargeOrder request = new RequestCreateRechargeOrder();
        request.merchantId = "100401";
        request.payAmount = payAmountFen;
        Observable<ResponseWxPay> responsePayObservable = apiVehicleMgr().createRechargeOrder(request)
                .map(new ApiResponseFunc<ResponseCreateRechargeOrder>())
                .onErrorResumeNext(new ApiOnErrorFunc<ResponseCreateRechargeOrder>())
                .flatMap(new Func1 < ResponseCreateRechargeOrder, Observable<ResponseWxPay>>() {
                    @Override
                    public Observable<ResponseWxPay> call (ResponseCreateRechargeOrder responseCreateRechargeOrder) {
                        // The WeChat branch calls pay() rather than aliPay() and also sets
                        // merchantId from BuildConfig, which the Alipay branch leaves unset.
                        RequestPay requestWxPay = new RequestPay();
                        requestWxPay.payType = RequestPay.RequestPayType.WX_PAY;
                        requestWxPay.serialId = responseCreateRechargeOrder.serialId;
                        requestWxPay.merchantId = BuildConfig.WX_PAY_MAR_ID;
                        return apiVehicleMgr().pay(requestWxPay).map(new ApiResponseFunc<ResponseWxPay>())
                                .onErrorResumeNext(new ApiOnErrorFunc<ResponseWxPay>());
                    }
                });
        toSubscribe(responsePayObservable, subscriber);
    }

    /**
     * 取消订单
     *
     * @param orderId          订单号
     * @param progressSubscriber 回调
     */
    public void cancelOrder (String orderId, ProgressSubscriber<String> progressSubscriber) {
        // One request keyed by "orderId"; the String reply reaches the subscriber once
        // ApiResponseFunc unwraps it.
        Map<String, String> request = new HashMap<>();
        request.put("orderId", orderId);
        Observable<String> observable = apiVehicleMgr().cancelOrder(request)
                .map(new ApiResponseFunc<String>())
                .onErrorResumeNext(new ApiOnErrorFunc<String>());
        toSubscribe(observable, progressSubscriber);


    }

    /**
     * 微信支付
     *
     * @param subscriber 回调
     */
    public void wxPay (String serialId, ProgressSubscriber<ResponseWxPay> subscriber) {
        // Builds the same request as the second step of createRechargeOrderForWxPay, for a serial
        // id the caller already holds.
        RequestPay requestWxPay = new RequestPay();
        requestWxPay.payType = RequestPay.RequestPayType.WX_PAY;
        requestWxPay.serialId = serialId;
        requestWxPay.merchantId = BuildConfig.WX_PAY_MAR_ID;
        toSubscribe(apiVehicleMgr().pay(requestWxPay).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /***
     * 支付宝支付
     * @param serialId 第三方流水号
     * @param subscriber 回调
     */
    public void aliPay (String serialId, ProgressSubscriber<ResponseALiPay> subscriber) {
        // Builds the same request as the second step of createRechargeOrderForAli; no merchant id
        // is set.
        RequestPay requestPay = new RequestPay();
        requestPay.payType = RequestPay.RequestPayType.ALI_PAY;
        requestPay.serialId = serialId;
        toSubscribe(apiVehicleMgr().aliPay(requestPay).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /**
     * 余额支付
     *
     * @param serialId   第三方流水号
     * @param password   密码
     * @param subscriber 回调
     */
    public void walletPay (final String serialId, final String password, ProgressSubscriber<String> subscriber) {
        // Same key-then-encrypt flow as login, but for payment from the stored balance; the
        // encrypted password is checked server-side against the given serial id.
        Observable o = apiVehicleMgr().getPublicKey(new RequestEmptyValue())
                .map(new ApiResponseFunc())
                .onErrorResumeNext(new ApiOnErrorFunc())
                .flatMap(new Func1 < ResponsePublicKey, Observable<?>>() {
                    @Override
                    public Observable<?> call (ResponsePublicKey responsePublicKey) {
                        String[] split = responsePublicKey.secret.split("-");
                        String exponent = split[0];
                        String modulus = split[1];
                        // Unlike login and register, the plaintext has no mobile: it is
                        // md5(password)@millis.
                        String pwd = AppUtil.md5(false, password) + "@" + String.valueOf(System.currentTimeMillis());
                        String mi = SecurityRSA.encrypt_hex(pwd, exponent, modulus);
                        RequestPay requestPay = new RequestPay();
                        requestPay.serialId = serialId;
                        // The payType field is not set on this request; the walletPay endpoint
                        // itself selects balance payment.
                        requestPay.password = mi + "@" + responsePublicKey.id;

                        return apiVehicleMgr().walletPay(requestPay).map(new ApiResponseFunc<>())
                                .onErrorResumeNext(new ApiOnErrorFunc<>());
                    }
                });
        toSubscribe(o, subscriber);
    }

    /**
     * 获取票详情
     *
     * @param orderId    订单Id
     * @param subscriber 回调
     */
    public void getTicketDetail (String orderId, ProgressSubscriber<Ticket> subscriber) {
        // Despite the request class name, the lookup key is the order id.
        RequestTicketDetail request = new RequestTicketDetail();
        request.orderId = orderId;
        toSubscribe(apiVehicleMgr().getTicketDetail(request).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /**
     * 首页获取票列表
     *
     * @param subscriber 回调
     */
    public void getHomeTicketList (NoneProgressSubscriber<List<Ticket>> subscriber) {

        // Takes a NoneProgressSubscriber and sends an empty request body.
        toSubscribe(apiVehicleMgr().getHomeTicketList(new RequestEmptyValue())
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>()), subscriber);
    }

    /***
     * 消息列表
     * @param pageIndex 页码
     * @param pageSize 每页数目
     * @param mobile 手机号
     * @param subscriber
     */
    public void getMessageList (int pageIndex, int pageSize, String mobile, Subscriber<List<Message>> subscriber) {
        // Page index, page size and mobile are copied as given; the mobile selects whose messages
        // are listed.
        RequestMessage request = new RequestMessage();
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        request.mobile = mobile;
        toSubscribe(apiVehicleMgr().getMessageList(request).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /***
     * 需求点赞
     * @param userID
     * @param demandId
     * @param subscriber
     */
    public void votedDemand (String userID, String demandId, Subscriber<String> subscriber) {
        // The map keys are the parameter names: "userid" for the user and "did" for the demand.
        Map<String, String> params = new HashMap<>();
        params.put("userid", userID);
        params.put("did", demandId);
        toSubscribe(apiVehicleMgr().votedDemand(params).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc<>()), subscriber);
    }

    /***
     * 时间列表
     * @param pid
     * @param subscriber
     */
    public void getDateList (String pid, ProgressSubscriber<DateList> subscriber) {
        // The product id travels under the key "pid"; the reply is a DateList.
        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        toSubscribe(apiVehicleMgr().getDateList(params).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /**
     * 获取充值折扣
     *
     * @param subscriber
     */
    public void getRechargeApp (ProgressSubscriber<Discount> subscriber) {
        // No request body; the reply is the recharge Discount.
        toSubscribe(apiVehicleMgr().getRecharge().map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /***
     * 站点实时路况
     * @param sid
     */
    public void getStationImg (String sid, ProgressSubscriber<List<RealTime>> subscriber) {
        // The station id travels under the key "stationid"; the reply is a list of RealTime items.
        Map<String, String> params = new HashMap<>();
        params.put("stationid", sid);
        toSubscribe(apiVehicleMgr().getStationImg(params).map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ApiOnErrorFunc()), subscriber);
    }

    /**
     * Every request method ends here. subscribeOn(io) runs the network work on the IO pool,
     * unsubscribeOn(io) keeps teardown off the main thread, and observeOn(main) delivers onNext,
     * onError and onCompleted on the Android main thread so subscribers can update views. The
     * Subscription returned by subscribe is dropped, so callers cancel through
     * subscriber.unsubscribe().
     */
    private <T> void toSubscribe (Observable<T> o, Subscriber<T> s) {
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Only forwards to the AppExt given at construction.
     */
    public void toLoginActivity (Activity activity) {
        appExt.toLoginActivity(activity);
    }

    public void eventRegister (Object object) {
        EventBus.getDefault().register(object);
    }

    /**
     * Removes the object from the same default bus used by eventRegister.
     */
    public void eventUnregister (Object object) {
        EventBus.getDefault().unregister(object);
    }

    public void notifyUserInfoUpdate () {
        EventBus.getDefault().post(new UpdateUserInfoEvent());
    }

    /**
     * Posts UpdateMessageListEvent to the default bus.
     */
    public void notifyMessageListUpdate () {
        EventBus.getDefault().post(new UpdateMessageListEvent());
    }

    /**
     * Posts UpdateOrderListEvent to the default bus.
     */
    public void notifyOrderListUpdate () {
        EventBus.getDefault().post(new UpdateOrderListEvent());
    }
    /**
     * Posts UpdateDemandListEvent to the default bus.
     */
    public void notifyDemandListUpdate () {
        EventBus.getDefault().post(new UpdateDemandListEvent());
    }

    /**
     * Posts UpdateOrderDetailsEvent to the default bus.
     */
    public void notifyOrderDetailsUpdate () {
        EventBus.getDefault().post(new UpdateOrderDetailsEvent());
    }

    /**
     * Posts UpdateValueCardEvent to the default bus.
     */
    public void notifyValueCardUpdate () {
        EventBus.getDefault().post(new UpdateValueCardEvent());
    }

    /**
     * Posts UpdateRideListEvent to the default bus.
     */
    public void notifyRideListUpdate () {
        EventBus.getDefault().post(new UpdateRideListEvent());
    }

}
