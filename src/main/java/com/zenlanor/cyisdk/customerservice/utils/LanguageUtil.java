/*
 * Maps the SDK's LanguageType to the language code string that the customer-service side takes.
 */
package com.zenlanor.cyisdk.customerservice.utils;

import com.ixraro.cyisdk.core.constant.LanguageType;

/**
 * 客服语言类型转换为客服 SDK 的语言代码
 */
public class LanguageUtil {

    public static String getlanguageString(LanguageType languageType) {
        switch (languageType) {
            case GERMAN:
                return "de";
            case SPANISH:
                return "es";
            case FRENCH:
                return "fr";
            case ITALIAN:
                return "it";
            case JAPANESE:
                return "ja";
            case KOREAN:
                return "ko";
            case PORTUGUESE:
                return "pt";
            case RUSSIAN:
                return "ru";
            case TURKISH:
                return "tr";
            case CHINESE_SIMPLIFIED:
                return "zh-CN";
            case CHINESE_TRADITIONAL:
                return "zh-TW";
            // Any type not listed, English among them, falls back to "en"; a null languageType
            // throws NullPointerException at the switch.
            default:
                return "en";
        }
    }
}
