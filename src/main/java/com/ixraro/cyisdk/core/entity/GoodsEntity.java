package com.ixraro.cyisdk.core.entity;

/**
 * 服务端商品列表中的一个商品（Gson解析）
 */
public class GoodsEntity extends BaseEntity {

    private String goods_register_id;  // 向支付渠道注册的商品id
    private int type;                  // 0 内购, 11 订阅, 12 点券

    public String getGoods_register_id() {
        return goods_register_id;
    }

    public int getType() {
        return type;
    }
}
