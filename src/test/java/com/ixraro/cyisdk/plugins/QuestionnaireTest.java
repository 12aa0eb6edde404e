/*
 * Opens questionnaires through GameBridge and checks the QuestionnaireActivity they start.
 * opened() checks the started intent, sets the screen up from it and finds its WebView. Tests then
 * check the final URL, drive the page's WebViewClient with a failed sub-resource and an untrusted
 * certificate, and rebuild the own questionnaire's sign to compare. A call missing required fields
 * starts nothing and shows a toast instead.
 */
package com.ixraro.cyisdk.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.wjx.UI.QuestionnaireActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;

import standin.SdkServer;

/** Questionnaires: the third-party one with its jump parameter, the own one signed, a bad call refused. */
public class QuestionnaireTest extends PluginsTestBase {

    /**
     * Every questionnaire in these tests points at this page on SdkServer.
     */
    private static final String URL = SdkServer.BASE_URL + "/questionnaire/q1";

    /** The page's view on the screen opened last. */
    private WebView webView;

    /** The questionnaire screen that was started, shown; returns its URL. */
    private String opened(String type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionnaireActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("question_type"));
        // The screen is built from the same intent the SDK started, so its WebView must have
        // loaded exactly intentUrl.
        QuestionnaireActivity screen = Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();
        webView = (WebView) findWebView(screen.getWindow().getDecorView());
        assertEquals(intent.getStringExtra("intentUrl"), shadowOf(webView).getLastLoadedUrl());
        return intent.getStringExtra("intentUrl");
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    private static View findWebView(View view) {
        if (view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void thirdPartyQuestionnaireOpensWithItsJumpParameter() {
        GameBridge.loadWJXQuestionnaire("{\"url\":\"" + URL + "\",\"sojumpparm\":\"p 1\",\"roleId\":\"r1\"}");
        // The parameters are appended as a form-encoded query, so "p 1" becomes p+1, and roleId is
        // passed along.
        assertEquals(URL + "?sojumpparm=p+1&roleId=r1", opened("wjx"));
    }

    @Test
    public void theScreenKeepsItsPageOverAFailedImageAndLoadsNothingPastAnUntrustedCertificate() {
        GameBridge.loadWJXQuestionnaire("{\"url\":\"" + URL + "\"}");
        opened("wjx");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebResourceRequest image = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(URL + "/logo.png"); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // A 404 on a non-main-frame image must not hide the page.
        client.onReceivedHttpError(webView, image, new WebResourceResponse("image/png", "UTF-8", 404, "Not Found", null, null));
        assertEquals(View.VISIBLE, webView.getVisibility());

        boolean[] cancelled = {false};
        // An untrusted certificate shows a dialog with its positive button hidden, and its
        // negative button cancels the load. proceed throws, so a load past the certificate fails
        // the test.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override public void proceed() { throw new AssertionError("loaded past the certificate"); }
            @Override public void cancel() { cancelled[0] = true; }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, URL));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs whatever the click posted before the cancel is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }

    @Test
    public void ownQuestionnaireOpensSigned() throws Exception {
        AccountManager.isdk_accountInfo.setCyId("cy-9");
        GameBridge.loadCYQuestionnaire("{\"url\":\"" + URL + "\",\"roleId\":\"r1\",\"serverId\":\"s1\",\"remark\":\"a b\"}");
        String url = opened("cy");
        String deviceId = SystemUtils.getDeviceId(activity);
        // The expected sign is the MD5 of app key, secret, cyid, roleId, serverId, device id and
        // the encoded remark "a+b". It is written as 32 hex digits, of which characters 8 to 23
        // (16 in all) are kept.
        byte[] digest = MessageDigest.getInstance("MD5").digest(("cyisdk-app-key" + "cyisdk-app-secret" + "cy-9" + "r1" + "s1"
                + deviceId + "a+b").getBytes("UTF-8"));
        String sign = String.format("%032x", new BigInteger(1, digest)).substring(8, 24);
        // The queries are compared as parsed maps, so the order of the parameters doesn't matter.
        assertEquals(SdkServer.parseQuery(url.substring(url.indexOf('?') + 1)),
                SdkServer.parseQuery("roleId=r1&serverId=s1&remark=a+b&appkey=cyisdk-app-key&cyId=cy-9&deviceId="
                        + deviceId + "&sign=" + sign));
    }

    @Test
    public void ownQuestionnaireWithoutRoleIsRefused() {
        GameBridge.loadCYQuestionnaire("{\"url\":\"" + URL + "\",\"serverId\":\"s1\"}");
        // Without roleId nothing is started, and the toast names the required fields.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("illegal format or missing url/roleId/serverId", ShadowToast.getTextOfLatestToast());
    }
}
