/*
 * Supplies the shared steps of the account tests: a clean slate before each test, SDK start with a
 * chosen set of login types, helpers that run a Unity call and wait for its state code, and a
 * small driver for dialogs built in code. Views are found by walking the decor views of the
 * dialogs Robolectric has shown and matching their text or hint. Every lookup idles the main
 * looper first, so pending UI work has run. Taps are spaced a second apart on the looper clock.
 */
package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.credentials.CredentialManager;

import com.facebook.FacebookSdk;
import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.account.ui_manager.ui.apple.AppleAuth;
import com.ixraro.cyisdk.account.ui_manager.ui.apple.AppleWebAuthActivity;
import com.ixraro.cyisdk.account.ui_manager.ui.apple.BaseWebActivity;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.game.unity.UnityActivity;
import com.twitter.sdk.android.core.Twitter;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import standin.AccountRoutes;

/**
 * The account tests: the game started and the SDK initialised as Unity does it, no one signed in
 * at the sign-in stand-ins and no email saved, the login dialog tapped as a player would, and
 * Unity's answers read.
 */
public abstract class AccountTestBase extends SdkTestBase {

    /**
     * Set by startSdk from the game activity, and null until then.
     */
    protected UnityActivity activity;

    @Before
    public void forgetSignInsAndSavedEmails() {
        // Each sign-in library is told to forget its account, so every test starts signed out.
        FacebookSdk.forgetAccount();
        CredentialManager.forgetAccount();
        Twitter.forgetAccount();
        // the saved-email history lives in a database that outlasts a test
        CYISDKDBHelper db = CYISDKDBHelper.getInstance(RuntimeEnvironment.getApplication());
        // The history is emptied one saved account at a time, deleting each by its cyid.
        for (ISDK_AccountInfo info : db.queryData()) {
            db.delete(info.getCyId());
        }
    }

    /** Starts the game and inits the SDK, the server offering these login types. */
    protected void startSdk(String... loginTypes) {
        // Must be set before initSdk, so that init is answered with this list.
        AccountRoutes.loginTypes = new JSONArray(Arrays.asList(loginTypes));
        initSdk();
        activity = game.get();
        // Login types arrive after init returns. Waiting until the manager holds exactly this
        // list, in this order, keeps a test from opening the chooser with stale buttons.
        idleUntil("the login types", () -> AccountManager.getInstance().getVerLoginArray(activity).equals(Arrays.asList(loginTypes)));
    }

    /** Runs Unity's call and waits for its answer: code on success, code + 1 on failure. */
    protected static JSONObject answer(int code, Runnable call) {
        // Old messages are cleared first, so an answer left by an earlier call cannot satisfy the
        // wait.
        UnityPlayer.clearMessages();
        call.run();
        idleUntil("state_code " + code + " or " + (code + 1), () -> findResult(code) != null || findResult(code + 1) != null);
        // If both codes are present, the success answer is returned.
        return findResult(code) != null ? findResult(code) : findResult(code + 1);
    }

    /** The data of a successful answer (null when it is not a JSON object). */
    protected static JSONObject succeeds(int code, Runnable call) {
        JSONObject result = answer(code, call);
        // The whole answer is the assert message, so a failure shows the error data.
        assertEquals(result.toString(), code, result.optInt("state_code"));
        return result.optJSONObject("data");
    }

    /** The error of a failed answer, {"err_code", "message"}. */
    protected static JSONObject fails(int code, Runnable call) {
        JSONObject result = answer(code, call);
        assertEquals(result.toString(), code + 1, result.optInt("state_code"));
        return result.optJSONObject("data");
    }

    /** Unity's login, then the player taps the dialog's button; the login's data. */
    protected static JSONObject loginWith(final String button) {
        // The login and the tap run inside the call, after the clear, so the answer they cause is
        // the one awaited.
        return succeeds(300, () -> {
            GameBridge.login();
            click(button);
        });
    }

    protected static JSONObject guestLogin() {
        return succeeds(300, () -> {
            GameBridge.login();
            click("Play as guest");
            click("Continue as guest");
        });
    }

    /**
     * Does what the Apple page's script does on the page that the activity loads; the page's result
     * comes back to the game. The game runs in test mode (packagerMode), whose page is the stand-in's:
     * release mode's page host is fixed and not on this machine.
     */
    protected void signInOnApplePage(String type) {
        try {
            // The SDK must have started the page for a result, with a type extra equal to the one
            // the test expects.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(type, started.intent.getStringExtra("type"));
            AppleWebAuthActivity page = Robolectric.buildActivity(AppleWebAuthActivity.class, started.intent).setup().get();
            // getWebview is not public, so it is reached by reflection.
            Method webView = BaseWebActivity.class.getDeclaredMethod("getWebview");
            webView.setAccessible(true);
            URL loaded = new URL(shadowOf((WebView) webView.invoke(page)).getLastLoadedUrl());
            // The loaded page must contain the script's function, which proves the activity loaded
            // the expected page.
            assertTrue(new String(loaded.openStream().readAllBytes(), StandardCharsets.UTF_8).contains("function func1"));
            // A login sends an empty cyid. Any other type sends the current account's cyid, so the
            // server ties the result to that account.
            JSONObject data = new JSONObject().put("cyid", "login".equals(type) ? "" : AccountManager.isdk_accountInfo.getCyId());
            JSONObject answer = post(new URL(loaded, "/apple/auth").toString(), data.toString());
            // The server's answer is passed to callByJS field by field, in the argument order the
            // page's script uses.
            AppleAuth.getInstance().callByJS(answer.getString("result"), answer.getString("cysid"), answer.getString("cyid"),
                    answer.getString("openid"), answer.getString("nick"), answer.getString("errorcode"));
            assertTrue(page.isFinishing());
            // The page's result is delivered back to the game activity by hand, because
            // Robolectric does not route it.
            shadowOf(activity).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject post(String url, String body) throws Exception {
        // Posts the body as UTF-8 and parses the reply as one JSON object. An error status makes
        // getInputStream throw, and the test fails.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    // ---- the screens are built in code, so views are found by their text (or hint) ----

    private static View onScreen(String text, boolean clickable) {
        // Idling first runs any pending posts, so a view added by the last action can be found.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps dialogs that were later dismissed, so only those still showing
            // are searched.
            if (dialog.isShowing()) {
                View found = find(dialog.getWindow().getDecorView(), text, clickable);
                // isShown skips views that exist but sit on a hidden screen of the same dialog.
                if (found != null && found.isShown()) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view showing this text on a dialog, or null. */
    protected static View onScreen(String text) {
        return onScreen(text, false);
    }

    protected static View awaitScreen(final String text) {
        idleUntil("'" + text + "' on screen", () -> onScreen(text) != null);
        return onScreen(text);
    }

    /** The clock of the last tap. */
    private static long lastTap;

    /** A tap a second after the last one: closer taps are ignored by the fast-click guard. */
    protected static void tap(View view) {
        // Advances the looper clock to a second past the last tap. For example, a last tap at 5000
        // and a clock at 5300 idle 700 ms; max with zero stops a negative wait once a second has
        // already passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(lastTap + 1000 - SystemClock.elapsedRealtime(), 0)));
        lastTap = SystemClock.elapsedRealtime();
        // performClick is true only when a click listener ran, so a control that ignores the tap
        // fails the test.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the control showing this text. */
    protected static void click(final String text) {
        // The clickable search picks the control itself, not a label that shows the same text.
        idleUntil("'" + text + "' to tap", () -> onScreen(text, true) != null);
        tap(onScreen(text, true));
    }

    protected static void type(String hint, String value) {
        ((EditText) awaitScreen(hint)).setText(value);
    }
}
