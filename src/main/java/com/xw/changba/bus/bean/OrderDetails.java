/*
 * Bundles an order with its refund record; the constructor stores both references without any null
 * check.
 */
package com.xw.changba.bus.bean;

public class OrderDetails {

    public Order order;
    public OrderRefundInfo orderRefundInfo;

    public OrderDetails(Order order, OrderRefundInfo orderRefundInfo){
        this.order = order;
        this.orderRefundInfo = orderRefundInfo;
    }
}
