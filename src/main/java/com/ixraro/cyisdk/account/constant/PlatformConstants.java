/*
 * String constants: the Bundle key that carries a platform, and the name used for Google.
 */
package com.ixraro.cyisdk.account.constant;

/**
 * The Bundle key of a third-party platform, and the platform names.
 */
public class PlatformConstants {
    public static final String PLATFORM = "platform";
    public static final String PLATFORM_GOOGLE_PLUS = "googleplus";
}
