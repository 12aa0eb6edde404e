// Stand-in for the CrashSight crash reporting SDK (a reporting service that cannot be had here):
// initCrashReport takes over the uncaught-exception handler; a crash is passed to the app's
// callback, kept as a report with the app id, package, version and user id it was given, printed,
// and then handed on to the handler that was there before. getReports() lets the example and the
// tests read what would be uploaded to the server URL.
package com.uqm.crashsight.crashreport;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {

    /** Crash type of an uncaught Java exception. */
    public static final int CRASHTYPE_JAVA_CRASH = 0;

    /** The app's settings for the reports. */
    public static class UserStrategy {
        private CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    /** Called at each crash; the app may add data to the report. */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    /** One crash report. */
    public static class Report {
        public final Map<String, String> fields = new HashMap<>();
        public Map<String, String> userData;
        public byte[] extraData;
    }

    private static final List<Report> reports = new ArrayList<>();
    private static String serverUrl;
    private static String userId;
    private static String appPackage;
    private static String appVersion;
    private static String appId;
    private static UserStrategy strategy;
    private static boolean installed;

    public static synchronized void setServerUrl(String url) {
        serverUrl = url;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void setAppPackage(Context context, String packageName) {
        appPackage = packageName;
    }

    public static synchronized void setAppVersion(String version) {
        appVersion = version;
    }

    public static void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
        synchronized (CrashReport.class) {
            if (id == null || id.isEmpty()) {
                System.out.println("CrashReport: no app id, not started");
                return;
            }
            appId = id;
            strategy = userStrategy;
            if (installed) {
                return;
            }
            installed = true;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Only uncaught Java exceptions are reported here; CrashSight also catches native crashes
        // and ANRs.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            report(error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    private static void report(Throwable error) {
        StringWriter stack = new StringWriter();
        error.printStackTrace(new PrintWriter(stack));
        String type = error.getClass().getName();
        Report report = new Report();
        CrashHandleCallback callback;
        synchronized (CrashReport.class) {
            report.fields.put("appId", appId);
            report.fields.put("package", appPackage);
            report.fields.put("version", appVersion);
            report.fields.put("userId", userId);
            report.fields.put("serverUrl", serverUrl);
            callback = strategy == null ? null : strategy.callback;
        }
        report.fields.put("errorType", type);
        report.fields.put("errorMessage", error.getMessage());
        report.fields.put("errorStack", stack.toString());
        if (callback != null) {
            report.userData = callback.onCrashHandleStart(CRASHTYPE_JAVA_CRASH, type, error.getMessage(), stack.toString());
            report.extraData = callback.onCrashHandleStart2GetExtraDatas(CRASHTYPE_JAVA_CRASH, type, error.getMessage(), stack.toString());
        }
        synchronized (reports) {
            reports.add(report);
        }
        System.out.println("CrashReport: " + report.fields);
    }

    /** The crash reports made so far, oldest first. */
    public static List<Report> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
