/*
 * Reports order creation: order id and entity on success, code and message on failure.
 */
package com.ixraro.cyisdk.core.listener;

/**
 * 预下订单响应
 */
public interface OnCreateOrderListener<T> {
    void onSuccess(int result, String orderId, T orderEntity);

    void onFailed(int result, String msg);
}
