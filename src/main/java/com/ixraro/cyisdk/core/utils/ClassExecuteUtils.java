/*
 * Reports whether a class can be loaded; Class.forName also initializes the class, and any
 * Throwable counts as absent.
 */
package com.ixraro.cyisdk.core.utils;

/**
 * 反射工具：判断类是否存在
 */
public class ClassExecuteUtils {

    public static boolean isClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
