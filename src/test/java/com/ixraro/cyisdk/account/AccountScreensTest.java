package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.CYISDKLoginType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.CheckUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.AccountRoutes;
import standin.SdkServer;

/** The account screens, driven as a player would: the login chooser, guest, email and the bind. */
public class AccountScreensTest extends SdkTestBase {

    private Activity activity;
    private String success;
    private ISDKException error;

    private final ISDKCallback<String> callback = new ISDKCallback<String>() {
        @Override
        public void onSuccess(String s) {
            success = s;
        }

        @Override
        public void onError(ISDKException e) {
            error = e;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckUtil.checkInit(activity);
        // the saved-email history lives in a database that outlasts a test
        CYISDKDBHelper db = CYISDKDBHelper.getInstance(activity);
        for (ISDK_AccountInfo info : db.queryData()) {
            db.delete(info.getCyId());
        }
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().handleOnDestroy(activity);
    }

    // ---- helpers: the screens are built in code, so views are found by their text ----

    private static View find(View view, String text) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (text.contentEquals(textView.getText()) || (view instanceof EditText && text.contentEquals(textView.getHint() == null ? "" : textView.getHint()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with this text (or hint) on a showing dialog, or null. */
    private static View onScreen(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View found = find(dialog.getWindow().getDecorView(), text);
                if (found != null && found.isShown()) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View awaitScreen(final String text) {
        idleUntil("'" + text + "' on screen", () -> onScreen(text) != null);
        return onScreen(text);
    }

    /** The clock of the last tap; the clock starts again in each test, the guard's memory does not. */
    private static long lastTap;

    /** A tap a second after the last one: closer taps are ignored by the fast-click guard. */
    private static void tap(View view) {
        long wait = lastTap + 1000 - SystemClock.elapsedRealtime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(wait, 0)));
        lastTap = SystemClock.elapsedRealtime();
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(String text) {
        tap(awaitScreen(text));
    }

    private static void type(String hint, String value) {
        ((EditText) awaitScreen(hint)).setText(value);
    }

    private void openLoginDialog() {
        AccountManager.getInstance().login_Third(activity, callback);
        awaitScreen("Other ways to log in");
    }

    private JSONObject awaitSuccess() throws Exception {
        idleUntil("the login callback", () -> success != null || error != null);
        assertNull(error == null ? null : error.getErrCode() + " " + error.getMessage(), error);
        return new JSONObject(success);
    }

    /** The server's login types, as init fetches them. */
    private void offerLoginTypes(String... types) {
        AccountRoutes.loginTypes = new org.json.JSONArray(java.util.Arrays.asList(types));
        AccountManager.getInstance().getLoginType(activity, null);
        idleUntil("the login types", () -> AccountManager.getInstance().getVerLoginArray(activity).equals(java.util.Arrays.asList(types)));
    }

    @Test
    public void loginDialogShowsTheButtonsOfTheLoginTypes() {
        offerLoginTypes("facebook", "jianguo", "guest");
        openLoginDialog();
        for (String text : new String[]{"Log in with Facebook", "Log in with email", "Play as guest", "Facebook", "Email", "Guest"}) {
            assertNotNull(text, onScreen(text));
        }
        assertNull(onScreen("Log in with Google"));
    }

    @Test
    public void guestLoginGoesThroughTheGuestNotice() throws Exception {
        offerLoginTypes("guest");
        openLoginDialog();
        click("Play as guest");
        assertNull(onScreen("Other ways to log in"));
        click("Continue as guest");
        JSONObject result = awaitSuccess();
        assertEquals("guest", result.getString("loginType"));
        assertTrue(AccountRoutes.accounts.containsKey(result.getString("cyid")));
        idleUntil("the guest notice to close", () -> onScreen("Continue as guest") == null);
    }

    /** Register through the email screens: the code is mailed, then the account is made. */
    private JSONObject registerEmail(String email, String password) throws Exception {
        click("Register");
        type("Email address", email);
        click("Get code");
        awaitScreen("The verification code has been sent to your email.");
        type("Verification code", AccountRoutes.mailedCodes.get(email));
        type("Password", password);
        click("Register");
        return awaitSuccess();
    }

    @Test
    public void emailRegisterWithAVerifyCodeThenEmailLogin() throws Exception {
        offerLoginTypes("jianguo");
        openLoginDialog();
        click("Log in with email");
        JSONObject registered = registerEmail("new@example.com", "secret1");
        assertEquals("email", registered.getString("loginType"));
        assertEquals("new@example.com", AccountRoutes.accounts.get(registered.getString("cyid")).getString("email"));
        idleUntil("the register screen to close", () -> onScreen("Register with email") == null);

        AccountManager.getInstance().cleanToken(activity);
        success = null;
        openLoginDialog();
        click("Log in with email");
        click("Use another email");
        type("Email address", "new@example.com");
        type("Password", "secret1");
        click("Log in");
        JSONObject result = awaitSuccess();
        assertEquals(registered.getString("cyid"), result.getString("cyid"));
        assertEquals("email", result.getString("loginType"));
    }

    @Test
    public void emailLoginErrorsShowTheServersMessageOnTheScreen() throws Exception {
        AccountRoutes.accounts.put("20001", new JSONObject().put("cyid", "20001").put("cysid", "s1")
                .put("email", "old@example.com").put("password", "right").put("bindings", new JSONObject()));
        offerLoginTypes("jianguo");
        openLoginDialog();
        click("Log in with email");
        type("Email address", "old@example.com");
        type("Password", "wrong");
        click("Log in");
        awaitScreen("The email or password is wrong.-102");
        assertNotNull(onScreen("Email login"));
        assertNull(success);

        // no such account: the register screen opens with the email filled in
        type("Email address", "nobody@example.com");
        click("Log in");
        awaitScreen("This account does not exist.(101)");
        assertNotNull(onScreen("Register with email"));
        assertEquals("nobody@example.com", ((TextView) onScreen("Email address")).getText().toString());
        assertNull(success);
    }

    @Test
    public void historyDialogSwitchesToASavedEmailAndDeletesOne() throws Exception {
        CYISDKDBHelper db = CYISDKDBHelper.getInstance(activity);
        for (String n : new String[]{"1", "2"}) {
            ISDK_AccountInfo info = new ISDK_AccountInfo();
            info.setCyId("3000" + n);
            info.setCySid("sid" + n);
            info.setEmailName("user" + n + "@example.com");
            info.setLoginType("email");
            db.add(info);
        }
        offerLoginTypes("jianguo");
        openLoginDialog();
        click("Log in with email");
        awaitScreen("user1@example.com");
        View row = (View) awaitScreen("user2@example.com").getParent();
        tap(((ViewGroup) row).getChildAt(1));
        assertNull(onScreen("user2@example.com"));
        assertEquals("", db.queryData("user2@example.com").getCyId());

        click("user1@example.com");
        JSONObject result = awaitSuccess();
        assertEquals("30001", result.getString("cyid"));
        assertEquals("sid1", result.getString("cysid"));
    }

    @Test
    public void emailBindRegistersTheEmailToTheCurrentAccount() throws Exception {
        AccountManager.getInstance().getDeviceId(activity, callback);
        String cyid = awaitSuccess().getString("cyid");
        success = null;
        AccountManager.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_EMAIL, callback);
        awaitScreen("Bind email");
        JSONObject result = registerEmail("bind@example.com", "secret2");
        assertEquals(cyid, result.getString("cyid"));
        assertEquals("bind@example.com", AccountRoutes.accounts.get(cyid).getString("email"));
    }

    @Test
    public void closingTheBindScreenAnswersTheCallerAndLetsABindStartAgain() {
        AccountManager.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_EMAIL, callback);
        click("Back");
        idleUntil("the bind's answer", () -> error != null);
        assertEquals(-3030, error.getErrCode());
        assertNull(onScreen("Bind email"));

        AccountManager.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_EMAIL, callback);
        awaitScreen("Bind email");
    }

    @Test
    public void userAgreementViewShowsTheAgreementText() {
        AccountManager.showUserAgreementView(activity, AccountManager.CYISDKAccountUserAgreementType.CYISDKAccountUserAgreementTypeTermsOfService, false, "en");
        SdkServer.Request request = awaitRequest("/foreign/V3/get/ppmsg");
        assertEquals("tos", request.param("type"));
        idleUntil("the agreement text", () -> {
            View text = onScreen("Terms of Service of " + request.param("platform") + " (en)\n");
            return text != null;
        });
    }
}
