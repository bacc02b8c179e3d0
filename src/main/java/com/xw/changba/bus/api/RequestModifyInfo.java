/*
 * Profile update body in which userId goes out as uid and sex is written as the Sex type defines;
 * null fields are omitted by Gson's default settings.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;
import com.xw.vehicle.mgr.common.bean.Sex;

public class RequestModifyInfo {

  @SerializedName("uid")
  public String userId;
  @SerializedName("nickname")
  public String nickname;
  @SerializedName("birthday")
  public String birthday;
  @SerializedName("sex")
  public Sex sex;
}
