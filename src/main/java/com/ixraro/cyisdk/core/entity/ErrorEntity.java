package com.ixraro.cyisdk.core.entity;

/**
 * 服务端错误返回（Gson解析）
 */
public class ErrorEntity extends BaseEntity {

    private String client_message;

    public String getClient_message() {
        return client_message;
    }
}
