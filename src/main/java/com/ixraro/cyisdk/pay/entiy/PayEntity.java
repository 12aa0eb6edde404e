/*
 * Holds one purchase request: the player, role and server group, the goods being bought and
 * optional subscription ids, all kept as strings. BaseHelper.getPayOrder reads it through the
 * getters to build the order JSON, so getter behaviour decides what reaches the server. Only
 * groupId, roleId, subBaseId and subOfferId turn null into an empty string; every other getter
 * returns the field exactly as stored. The two argument-heavy constructors fill everything except
 * offerTags, which is set only through its setter.
 */
package com.ixraro.cyisdk.pay.entiy;

import com.ixraro.cyisdk.core.entity.BaseEntity;

import java.io.Serializable;

/**
 * 支付实体
 */
public class PayEntity extends BaseEntity implements Serializable {
    /**
     * BaseHelper.getPayOrder sends this value as both account_id and user_id, and also joins it
     * into the order signature check, where a null becomes the text "null".
     */
    private String uId;
    private String groupId;
    private String roleId;
    private String roleName;
    private String pushInfo;
    private String goodsId;
    private String goodsRegistId;
    private String goodsName;
    private String goodsDesc;
    /**
     * Price is kept as text; getPayOrder wraps it in String.valueOf, so a null price still reaches
     * the request body as the string "null".
     */
    private String goodsPrice;
    private String goodsNum;
    private String mediaChannelId;
    private String goodsType;
    /**
     * subBaseId and subOfferId are the only fields that the shorter constructor fills with a value
     * of its own.
     */
    private String subBaseId;
    private String subOfferId;
    /**
     * Neither constructor assigns this field, so it stays null until setOfferTags is called.
     */
    private String offerTags;

    public PayEntity() {
    }

    /**
     * Delegates to the full constructor with "" for subBaseId and subOfferId. The getters would
     * hide a null anyway, but toString prints these two fields as '' rather than 'null'.
     */
    public PayEntity(String uId, String groupId, String roleId, String roleName
            , String pushInfo, String goodsId, String goodsRegistId, String goodsName
            , String goodsDesc, String goodsPrice, String goodsNum, String mediaChannelId, String goodsType) {
        this(uId, groupId, roleId, roleName, pushInfo, goodsId, goodsRegistId, goodsName
                , goodsDesc, goodsPrice, goodsNum, mediaChannelId, goodsType, "", "");
    }

    /**
     * Stores every argument as given, with no validation or trimming; offerTags is left untouched.
     */
    public PayEntity(String uId, String groupId, String roleId, String roleName
            , String pushInfo, String goodsId, String goodsRegistId, String goodsName
            , String goodsDesc, String goodsPrice, String goodsNum, String mediaChannelId, String goodsType
            , String subBaseId, String subOfferId) {
        this.uId = uId;
        this.groupId = groupId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.pushInfo = pushInfo;
        this.goodsId = goodsId;
        this.goodsRegistId = goodsRegistId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsPrice = goodsPrice;
        this.goodsNum = goodsNum;
        this.mediaChannelId = mediaChannelId;
        this.goodsType = goodsType;
        this.subBaseId = subBaseId;
        this.subOfferId = subOfferId;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    /**
     * Null is turned into "" so that callers, including the JSON body built in getPayOrder, always
     * get a non-null group id.
     */
    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRoleId() {
        return roleId == null ? "" : roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsRegistId() {
        return goodsRegistId;
    }

    public void setGoodsRegistId(String goodsRegistId) {
        this.goodsRegistId = goodsRegistId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getMediaChannelId() {
        return mediaChannelId;
    }

    public void setMediaChannelId(String mediaChannelId) {
        this.mediaChannelId = mediaChannelId;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * Same null-to-"" rule as groupId and roleId, so a PayEntity built with the no-arg constructor
     * still reports empty subscription ids.
     */
    public String getSubBaseId() {
        return this.subBaseId == null ? "" : this.subBaseId;
    }

    public void setSubBaseId(String subBaseId) {
        this.subBaseId = subBaseId;
    }

    public String getSubOfferId() {
        return this.subOfferId == null ? "" : this.subOfferId;
    }

    public void setSubOfferId(String subOfferId) {
        this.subOfferId = subOfferId;
    }

    public String getOfferTags() {
        return offerTags;
    }

    public void setOfferTags(String offerTags) {
        this.offerTags = offerTags;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so a null groupId prints as
        // groupId='null' even though getGroupId() returns "".
        return "PayEntity{" +
                "uId='" + uId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", pushInfo='" + pushInfo + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goodsRegistId='" + goodsRegistId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDesc='" + goodsDesc + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", goodsNum='" + goodsNum + '\'' +
                ", mediaChannelId='" + mediaChannelId + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", subBaseId='" + subBaseId + '\'' +
                ", subOfferId='" + subOfferId + '\'' +
                ", offerTags='" + offerTags + '\'' +
                '}';
    }
}
