/*
 * Declares the single string-returning plugin query method that plugin modules implement.
 */
package com.ixraro.cyisdk.core.plugin;

public abstract class BaseAbsPluginModule {
    public abstract String directReturnFromSomeMethod(String pluginName, String methodName, String param);
}
