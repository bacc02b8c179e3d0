package com.xw.changba.bus.event;

/**
 * 用途 :需求页面刷新
 *
 */
public class UpdateDemandListEvent {
}
