package com.ixraro.cyisdk.core.listener;

/**
 * 插件在线配置结果：插件把 {"type","code","message"} 的 JSON 文本交给 onlineConfigResult
 */
public interface OnlineConfigListener {

    void onlineConfigResult(String result);
}
