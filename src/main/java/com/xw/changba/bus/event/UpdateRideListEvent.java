package com.xw.changba.bus.event;

/**
 * 用途 :通知首页刷新行程列表
 */
public class UpdateRideListEvent {

}
