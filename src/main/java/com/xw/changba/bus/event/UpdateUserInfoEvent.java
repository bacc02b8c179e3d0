package com.xw.changba.bus.event;

/**
 * 用途 :修改UserInfo
 */

public class UpdateUserInfoEvent {
}
