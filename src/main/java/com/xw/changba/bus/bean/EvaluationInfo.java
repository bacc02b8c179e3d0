/*
 * Holds one passenger evaluation: who gave it (mobile, nickname), what was rated (type, object,
 * star count, text), when it was given, and which car, line and driver it concerns. Gson fills it
 * through the empty constructor using SerializedName keys that equal the field names. The
 * eleven-argument constructor builds an instance directly. Every field is public and also has a
 * plain getter and setter, so both access paths read and write the same state.
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;

public class EvaluationInfo {

    /**
     * Arguments go one-to-one into fields in this order. Eight of them are adjacent Strings and
     * would still compile if swapped, so match call sites against this order; evaluateTime is the
     * only long.
     */
    public EvaluationInfo(String id, String evaluateType, int star, String evaluateContent, String evaluateObject, String passengerMobile, String nickName, long evaluateTime, String carNumber, String lineNumber, String driverName){
        this.evaluateId = id;
        this.evaluateType = evaluateType;
        this.evaluateStar = star;
        this.evaluateContent = evaluateContent;
        this.evaluateObject = evaluateObject;
        this.passengerMobile = passengerMobile;
        this.nickName = nickName;
        this.evaluateTime = evaluateTime;
        this.carNumber = carNumber;
        this.lineNumber = lineNumber;
        this.driverName = driverName;
    }

    /**
     * Left empty so Gson can create an instance and then set fields by reflection; every field
     * starts as null or zero.
     */
    public EvaluationInfo(){

    }

    /**
     * Each key equals its field name, so a field can be renamed without changing the JSON as long
     * as its annotation value stays.
     */
    @SerializedName("evaluateId")
    public String evaluateId;
    @SerializedName("evaluateType")
    public String evaluateType;
    /**
     * The star count is a plain int with no range check anywhere in this class.
     */
    @SerializedName("evaluateStar")
    public int evaluateStar;
    //评价内容
    @SerializedName(value = "evaluateContent")
    public String evaluateContent;
    @SerializedName("evaluateObject")
    public String evaluateObject;
    @SerializedName("passengerMobile")
    public String passengerMobile;
    @SerializedName("nickName")
    public String nickName;
    /**
     * The long is stored exactly as received; this class does not convert or check its unit.
     */
    @SerializedName("evaluateTime")
    public long evaluateTime;
    @SerializedName("carNumber")
    public String carNumber;
    @SerializedName("lineNumber")
    public String lineNumber;
    @SerializedName("driverName")
    public String driverName;


    /**
     * Every getter and setter below only reads or assigns its matching public field with no
     * validation, so each is interchangeable with direct field access.
     */
    public String getEvaluateId() {
        return evaluateId;
    }

    public void setEvaluateId(String evaluateId) {
        this.evaluateId = evaluateId;
    }

    public String getEvaluateType() {
        return evaluateType;
    }

    public void setEvaluateType(String evaluateType) {
        this.evaluateType = evaluateType;
    }

    public int getEvaluateStar() {
        return evaluateStar;
    }

    public void setEvaluateStar(int evaluateStar) {
        this.evaluateStar = evaluateStar;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public void setEvaluateContent(String evaluateContent) {
        this.evaluateContent = evaluateContent;
    }

    public String getEvaluateObject() {
        return evaluateObject;
    }

    public void setEvaluateObject(String evaluateObject) {
        this.evaluateObject = evaluateObject;
    }

    public String getPassengerMobile() {
        return passengerMobile;
    }

    public void setPassengerMobile(String passengerMobile) {
        this.passengerMobile = passengerMobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(long evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
}
