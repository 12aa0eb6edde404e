package com.ixraro.cyisdk.core.constant;

/**
 * 外部登录的动作类型，名称作为 action 参数发给账号服务器
 */
public enum ActionType {
    PRIVATE_DOMAIN("private_domain");

    private final String actionTypeName;

    ActionType(String actionTypeName) {
        this.actionTypeName = actionTypeName;
    }

    public String getActionTypeName() {
        return actionTypeName;
    }
}
