package com.xw.changba.bus.event;

/**
 * 用途 :刷新派车单页面
 */

public class UpdateOrderListEvent {
}
