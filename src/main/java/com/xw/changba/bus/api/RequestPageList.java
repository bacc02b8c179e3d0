/*
 * Shared paging fields, sent under the capitalized keys PageIndex and PageSize and inherited by
 * the list queries.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;

public class RequestPageList {
  @SerializedName("PageIndex")
  public int pageIndex;
  @SerializedName("PageSize")
  public int pageSize;
}
