package com.xw.changba.bus.event;

/**
 * 用途 :消息列表刷新
 */

public class UpdateMessageListEvent {
}
