package com.xw.vehicle.mgr.common.api.data;

/**
 * <p>当请求方法没有数据模型参数时候使用此类</p>
 *
 *
 */
public class RequestEmptyValue {
}
