package com.xw.vehicle.mgr.common.api.data;

public class HttpHeaderData {
    //TOKENID
    public String tokenid = "";
    //客户端版本
    private int version = API_VERSION_CODE;
    //TAG
    private String tag = "";
    //DEFALT APPID
    public static final String DEFAULT_APP_ID = "YOUR_APP_ID";
    //API VERSION CODE
    public static final int API_VERSION_CODE = 1;
    //APPID
    public String appid = DEFAULT_APP_ID;
}
