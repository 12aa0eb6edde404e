/*
 * Checks that analytics and crash reporting pick up SDK state. AppsFlyer events get the cyid from
 * preferences, Firebase events have their JSON turned into Bundle params, and an uncaught thread
 * exception is reported with the signed-in account's cyid and the configured app and server. Each
 * test reads what was recorded from the libraries' getLoggedEvents and getReports.
 */
package com.ixraro.cyisdk.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.uqm.crashsight.crashreport.CrashReport;

import org.junit.Test;

import java.util.List;

/** AppsFlyer id and events, Firebase events, crash reports tagged with the signed-in user. */
public class AnalyticsAndCrashTest extends PluginsTestBase {

    @Test
    public void appsFlyerIdIsAnsweredAndEventsCarryTheCyid() throws Exception {
        GameBridge.getAppsFlyerUID();
        // The id is answered under 12101 and is not empty.
        assertFalse(awaitData(12101).getString("appsflyer_uid").isEmpty());
        // The cyid is set only after init, yet the event carries it, so it is read when the event
        // is logged.
        SPUtils.setCYIDSP(activity, "cy-7");
        GameBridge.appsflyerEventPurchaseCompletion("4.99", "{\"item\":\"sword\"}");
        List<AppsFlyerLib.Event> events = AppsFlyerLib.getLoggedEvents();
        AppsFlyerLib.Event event = events.get(events.size() - 1);
        assertEquals("af_purchase", event.name);
        assertEquals("sword", event.values.get("item"));
        assertEquals("cy-7", event.values.get("cyid"));
        // The revenue string "4.99" reaches the event as a Double.
        assertEquals(4.99d, (Double) event.values.get("af_revenue"), 0);
    }

    @Test
    public void firebaseEventIsLogged() {
        // Nested JSON: numbers become ints, strings stay strings, and an array of objects becomes
        // a Parcelable array of Bundles. Only the first element, the sword object, is checked.
        GameBridge.firebaseEvent("level_up", "{\"level\":3,\"hero\":\"mage\",\"items\":[{\"id\":\"sword\"},\"shield\"]}");
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getLoggedEvents();
        FirebaseAnalytics.Event event = events.get(events.size() - 1);
        assertEquals("level_up", event.name);
        assertEquals(3, event.params.getInt("level"));
        assertEquals("mage", event.params.getString("hero"));
        assertEquals("sword", ((Bundle) event.params.getParcelableArray("items")[0]).getString("id"));
    }

    @Test
    public void crashIsReportedWithTheSignedInUser() throws Exception {
        ISDK_AccountInfo account = new ISDK_AccountInfo();
        account.setCyId("cy-42");
        AccountManager.setIsdk_accountInfo(account);
        // The exception is uncaught on its own thread. join returns only after the thread ends, so
        // the report exists before it is read.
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
