package com.xw.changba.bus.event;

/**
 * 用途 :刷新会员卡余额
 */


public class UpdateValueCardEvent {
}
