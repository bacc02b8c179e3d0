// Stand-in for the old WeChat SDK (billing; in no served artifact): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
