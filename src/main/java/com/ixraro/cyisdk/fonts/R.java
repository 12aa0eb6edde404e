package com.ixraro.cyisdk.fonts;

/**
 * <p>Title:R</p>
 * <p>功能描述：{@link R}</p>
 */
public final class R {
    private R() {
    }
}
