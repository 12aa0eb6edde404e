package com.ixraro.cyisdk.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixraro.cyisdk.appsflyer.CYAppsFlyer;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.uqm.crashsight.crashreport.CrashReport;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** AppsFlyer id and events, Firebase events, crash reports tagged with the signed-in user. */
public class AnalyticsAndCrashTest extends PluginsTestBase {

    @Test
    public void appsFlyerStartsAndLogsEventsWithTheCyid() {
        assertFalse(CYAppsFlyer.getAppsFlyerId(activity).isEmpty());
        assertFalse(AppsFlyerProperties.getInstance().getString("AppUserId").isEmpty());
        SPUtils.setCYIDSP(activity, "cy-7");
        Map<String, Object> values = new HashMap<>();
        values.put("item", "sword");
        CYAppsFlyer.appsflyerEventPurchaseCompletion(activity, "12345678", values);
        List<AppsFlyerLib.Event> events = AppsFlyerLib.getLoggedEvents();
        AppsFlyerLib.Event event = events.get(events.size() - 1);
        assertEquals("af_purchase", event.name);
        assertEquals("sword", event.values.get("item"));
        assertEquals("cy-7", event.values.get("cyid"));
        assertEquals(12345678d, (Double) event.values.get("af_revenue"), 0);
    }

    @Test
    public void firebaseEventIsLogged() {
        CYISDKPluginsManager.getInstance().startPlugin("FirebasePlugin", "firebaseEvent",
                "{\"eventKey\":\"level_up\",\"eventContent\":{\"level\":3,\"hero\":\"mage\"}}", null);
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getLoggedEvents();
        FirebaseAnalytics.Event event = events.get(events.size() - 1);
        assertEquals("level_up", event.name);
        assertEquals(3, event.params.getInt("level"));
        assertEquals("mage", event.params.getString("hero"));
    }

    @Test
    public void crashIsReportedWithTheUserAndHandedToTheCallback() throws Exception {
        CYISDKPluginsManager.getInstance().updateUserId("cy-42");
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
        List<CrashReport.Report> reports = CrashReport.getReports();
        CrashReport.Report report = reports.get(reports.size() - 1);
        assertEquals("cy-42", report.fields.get("userId"));
        assertEquals("cyisdk-crash-app", report.fields.get("appId"));
        assertEquals("http://127.0.0.1:18765/crashsight", report.fields.get("serverUrl"));
        assertEquals(IllegalStateException.class.getName(), report.fields.get("errorType"));
        assertNotNull(report.userData);
    }
}
