// Stand-in for the old WeChat SDK (billing; in no served artifact): WeChat's answer; errCode 0 paid, -2 cancelled.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
