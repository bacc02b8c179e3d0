/*
 * Login reply read from capitalized JSON keys. defaultAppIdEmpty treats 0 as unset, which is also
 * the value left when DefaultAppId is absent from the reply.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;

public class ResponseLogin {
    @SerializedName("DefaultAppId")
    public int defaultAppId;
    @SerializedName("Mobile")
    public String mobile;
    @SerializedName("TokenId")
    public String tokenId;
    @SerializedName("Uid")
    public String userId;

    public boolean defaultAppIdEmpty() {
        return defaultAppId == 0;
    }
}
