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

    /**
     * A name, one '@' and a domain holding a dot; no whitespace.
     */
    public static boolean isValidEmail(String value) {
        return !isEmpty(value) && value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }
}
