/*
 * User info query whose constructor sets the id, which is sent under the key id.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;

public class RequestUserInfo {

  public RequestUserInfo(String userId) {
    this.userId = userId;
  }

  @SerializedName("id")
  public String userId;
}
