/*
 * Evaluation body serialized with the Java field names as keys; evaluateStar is an int with no
 * range check here.
 */
package com.xw.changba.bus.api;

public class RequestPostEvaluation {

   public String nickName;
    //手机号码
    public String passengerMobile;
    //路线编号
    public String lineNumber;
    //评价时间
    public long evaluateTime;
    //评价内容
    public String evaluateContent;
    //评价星级
    public int evaluateStar;
    //评价对象
    public String evaluateObject;
}
