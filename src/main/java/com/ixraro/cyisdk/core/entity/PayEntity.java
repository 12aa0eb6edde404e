/*
 * Carries one purchase: the game zone and role, the goods and their channel registration,
 * subscription fields, and two values the server returns. CreateOrderService reads the goods,
 * role, group, push info and channel fields into its request JSON. It then writes orderWebSign and
 * accountRegsiterTime back into the same instance before handing it to the listener, so one object
 * travels the whole order flow. Only groupId and roleId getters turn null into an empty string;
 * every other getter returns the raw field.
 */
package com.ixraro.cyisdk.core.entity;

import java.io.Serializable;

/**
 * Implements Serializable, so every field, including the server-returned values, is part of its
 * serialized form.
 */
public class PayEntity extends BaseEntity implements Serializable {

    private String groupId;             // 游戏区ID

    private String roleId;          // 角色ID

    private String roleName;

    private String pushInfo;     // 回调游戏服务器的信息

    private String goodsId;              // 指定商品id
    /**
     * Kept separate from goodsId; CreateOrderService sends them as two keys, goods_id and
     * goods_register_id.
     */
    private String goodsRegistId;          // 向各个支付渠道注册的商品

    private String goodsName;        // 商品名称
    private String goodsDesc;        // 商品描述
    /**
     * Price and count are stored as text, not numbers; no parsing or range check happens in this
     * class.
     */
    private String goodsPrice;      // 商品金额
    private String goodsNum;         // 商品个数

    private String mediaChannelId;      // 渠道号

    private String goodsType;       // 商品类型
    private String subBasePlanId;   // 订阅商品的basePlanId
    private String subOfferId;      // 订阅商品的offerId
    private String offerTags;       // 订阅商品的标签


    /**
     * Filled from the "regtime" field of the create-order reply; optString makes it "" when the
     * server omits it.
     */
    private String accountRegsiterTime; //账号注册时间
    /**
     * Filled from the "orderWebSign" reply field before the order signature is checked, so it is
     * set even if that check fails.
     */
    private String orderWebSign;

    /**
     * Leaves every field null; callers must set goods and channel fields before ordering, or those
     * keys are dropped from the request.
     */
    public PayEntity() {

    }

    /**
     * 全构造函数
     */
    public PayEntity(String groupId, String roleId, String roleName, String pushInfo, String goodsId, String goodsRegistId,
                     String goodsName, String goodsDesc, String goodsPrice, String goodsNum, String mediaChannelId,
                     String goodsType, String subBasePlanId, String subOfferId, String offerTags, String accountRegsiterTime,
                     String orderWebSign) {
        // Arguments are assigned positionally in field-declaration order; since all seventeen are
        // Strings, swapped arguments compile without error.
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
        this.subBasePlanId = subBasePlanId;
        this.subOfferId = subOfferId;
        this.offerTags = offerTags;
        this.accountRegsiterTime = accountRegsiterTime;
        this.orderWebSign = orderWebSign;
    }

    /**
     * Returns "" for null so that JSONObject.put keeps a group_id key. org.json removes a key when
     * it is given a null value.
     */
    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Same null-to-empty rule as getGroupId, so role_id is always present in the order request.
     */
    public String getRoleId() {
        return roleId == null ? "" : roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * Not null-guarded, unlike the two getters above.
     */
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

    public String getSubOfferId() {
        return subOfferId;
    }

    public void setSubOfferId(String subOfferId) {
        this.subOfferId = subOfferId;
    }

    public String getSubBasePlanId() {
        return subBasePlanId;
    }

    public void setSubBasePlanId(String subBasePlanId) {
        this.subBasePlanId = subBasePlanId;
    }

    public String getOfferTags() {
        return offerTags;
    }

    public void setOfferTags(String offerTags) {
        this.offerTags = offerTags;
    }

    public String getAccountRegsiterTime() {
        return accountRegsiterTime;
    }

    public void setAccountRegsiterTime(String accountRegsiterTime) {
        this.accountRegsiterTime = accountRegsiterTime;
    }

    public String getOrderWebSign() {
        return orderWebSign;
    }

    public void setOrderWebSign(String orderWebSign) {
        this.orderWebSign = orderWebSign;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset groupId appears as 'null' here even though getGroupId
        // returns "".
        return "PayEntity{" +
                "groupId='" + groupId + '\'' +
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
                ", subBasePlanId='" + subBasePlanId + '\'' +
                ", subOfferId='" + subOfferId + '\'' +
                ", offerTags='" + offerTags + '\'' +
                ", accountRegsiterTime='" + accountRegsiterTime + '\'' +
                ", orderWebSign='" + orderWebSign + '\'' +
                '}';
    }
}
