package com.ixraro.cyisdk.core.config;

/**
 * 运行模式：0 正式环境，1、2 测试环境
 */
public enum Mode {
    RELEASE(0),
    DEBUG(1),
    TEST(2);

    private final int code;

    Mode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * An unknown code is the release mode.
     */
    public static Mode valueOf(int code) {
        for (Mode mode : values()) {
            if (mode.code == code) {
                return mode;
            }
        }
        return RELEASE;
    }
}
