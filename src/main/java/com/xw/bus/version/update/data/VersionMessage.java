/*
 * Carries a version number and an update URL, which Gson fills from the JSON keys named in the
 * annotations.
 */
package com.xw.bus.version.update.data;

import com.google.gson.annotations.SerializedName;

/**
 * <p>版本信息</p>
 */
public class VersionMessage {
    @SerializedName("versionNum")
    public Integer versionNum;
    @SerializedName("updateUrl")
    public String updateUrl;
}
