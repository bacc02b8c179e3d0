package com.xw.changba.bus.event;

/**
 * 用途 :刷新派车单详情
 */

public class UpdateOrderDetailsEvent {
}
