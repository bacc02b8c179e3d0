package com.xw.changba.bus.api;

public class RequestCreateOrder {

  public String stationId;
  public String stationName;
  public String productName;
  public String productId;
  //车次
  public String  ClassId;
  //座位信息 1成人 2儿童
  public short     seatId;
  //下单日类型，0当天，1明天，2后天
  public int classIndex;
  //订单类型，0普通，1购物订单，2骑行订单  3公交代理
  public short orderType;
}
