package com.ixraro.cyisdk.core.constant;

/**
 * 客服语言，名称即游戏传入的语言名
 */
public enum LanguageType {
    ENGLISH,
    GERMAN,
    SPANISH,
    FRENCH,
    ITALIAN,
    JAPANESE,
    KOREAN,
    PORTUGUESE,
    RUSSIAN,
    TURKISH,
    CHINESE_SIMPLIFIED,
    CHINESE_TRADITIONAL
}
