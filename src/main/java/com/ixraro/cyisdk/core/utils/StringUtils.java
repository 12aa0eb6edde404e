package com.ixraro.cyisdk.core.utils;

public class StringUtils {
    public static boolean isEmpty(String value) {
        return null == value || "".equals(value);
    }

    /**
     * The literal text "null" also counts as empty. Whitespace does not.
     */
    public static boolean isMetaEmpty(String value) {
        return null == value || "".equals(value)||"null".equals(value);
    }
}
