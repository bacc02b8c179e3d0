/*
 * Query for one page of evaluations of a line; the paging keys go out capitalized as PageIndex and
 * PageSize.
 */
package com.xw.changba.bus.api;

import com.google.gson.annotations.SerializedName;

public class RequestEvaluationInfo {

    @SerializedName("lineNumber")
    public String lineNumber;
    @SerializedName("PageIndex")
    public int pageIndex;
    @SerializedName("PageSize")
    public int pageSize;
}
