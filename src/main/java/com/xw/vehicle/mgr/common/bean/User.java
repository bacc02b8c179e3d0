/*
 * User profile that Gson maps through SerializedName keys, with sex and status converted from
 * string codes by their enums' annotated constants.
 */
package com.xw.vehicle.mgr.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户信息
 */
public class User implements Serializable {
    /**
     * 开发ID
     */
    @SerializedName("appid")
    public String appId;
    /**
     * 用户id
     */
    @SerializedName("uid")
    public String userId;
    /**
     * 手机号
     */
    @SerializedName("mobile")
    public String mobile;
    /**
     * 头像
     */
    @SerializedName("photo")
    public String photo;
    /**
     * 昵称
     */
    @SerializedName("nickname")
    public String nickName;
    /**
     * 性别
     */
    @SerializedName("sex")
    public Sex sex;
    /**
     * 生日
     */
    @SerializedName("birthday")
    public String birthday;

    /**
     * 创建时间
     */
    @SerializedName("createTime")
    public long createTime;

    /**
     * 更新时间
     */
    @SerializedName("updateTime")
    public long updateTime;

    /**
     * 备注
     */
    @SerializedName("remark")
    public String remark;

    /**
     * 状态（1：正常    0：禁用）
     */
    @SerializedName("status")
    public UserStatus status;

    /**
     * 用户每个账号的状态：正常、禁用
     */
    public enum UserStatus {
        /**
         * 正常
         */
        @SerializedName("1")
        NORMAL("正常"),
        /**
         * 禁用
         */
        @SerializedName("0")
        FORBIDDEN("禁用");

        /**
         * Chinese label for display; the JSON code comes from SerializedName, not from this field
         * or from the constant's ordinal.
         */
        public final String desc;

        UserStatus(String desc) {
            this.desc = desc;
        }
    }
}
