/*
 * Drives the game's start through UnityActivity and GameBridge against SdkServer. It covers init
 * and its privacy and update dialogs, the getters, a restart after the game ends, and banners.
 * Tests set InitRoutes or BannerRoutes fields before init, because init takes that configuration
 * from the server. They press dialog buttons by finding views by their text, and read init's
 * outcome from Unity messages through awaitResult or findResult by code. Code 400 is awaited after
 * a good init and 401 when the server is down.
 */
package com.ixraro.cyisdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.core.callback.ISDKMsgCallback;
import com.ixraro.cyisdk.core.ui.DisAgreeDialog;
import com.ixraro.cyisdk.core.ui.PrivacyDialog;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.game.unity.UnityActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.BannerRoutes;
import standin.InitRoutes;
import standin.SdkServer;

/** The start: UnityActivity, init with its dialogs, the getters, the lifecycle, the banner. */
public class StartTest extends SdkTestBase {

    /**
     * The content is URL-encoded (%20) and flagged privacy_content_urlencode, so the dialog must
     * show it decoded as "We keep your data."; the warn_ fields fill the DisAgreeDialog shown
     * after a refusal.
     */
    private static final String PRIVACY = "{\"privacy_title\":\"Privacy\",\"privacy_content\":\"We%20keep%20your%20data.\","
            + "\"privacy_version\":\"v2\",\"privacy_agree_text\":\"Agree\",\"privacy_disagree_text\":\"Refuse\","
            + "\"privacy_content_urlencode\":true,\"privacy_url\":\"" + SdkServer.BASE_URL + "/p.html\",\"privacy_name\":\"Policy\","
            + "\"warn_title\":\"Sure?\",\"warn_content\":\"Without consent the game cannot start.\","
            + "\"warn_back_text\":\"Back\",\"warn_exit_text\":\"Exit\"}";

    @Test
    public void initSucceedsWithoutDialogs() throws Exception {
        JSONObject result = initSdk();
        assertEquals("初始化成功", result.getString("message"));
        // Init asks the server for a newer version and sends the SDK's own version, 1.0.0, as
        // app_version.
        assertEquals("1.0.0", awaitRequest("/billing/cyou/version/getNewVersion.json").param("app_version"));
        // Without a privacy config or an update level, init shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void initFailsWhenTheServerIsDown() throws Exception {
        // The server is stopped before the game starts, so every init request fails; finally
        // starts it again and stores it in server for later tests.
        SdkServer.stop();
        try {
            startGame();
            GameBridge.initSDK("cyisdk");
            JSONObject result = awaitResult(401);
            assertEquals(4011, result.getJSONObject("data").getInt("err_code"));
        } finally {
            server = SdkServer.start();
        }
    }

    @Test
    public void privacyAgreedOnceIsNotAskedAgain() throws Exception {
        InitRoutes.keyValues.put("privacy_config", PRIVACY);
        startGame();
        GameBridge.initSDK("cyisdk");
        idleUntil("the privacy dialog", () -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        PrivacyDialog privacy = (PrivacyDialog) ShadowDialog.getLatestDialog();
        View root = privacy.getWindow().getDecorView();
        assertNotNull(find(root, "We keep your data.", false));
        // Idles for a while first, so a missing 400 really means init is waiting rather than not
        // done yet.
        idleFor(300);
        assertNull("init waits for consent", findResult(400));

        find(root, "Agree", false).performClick();
        awaitResult(400);
        assertFalse(privacy.isShowing());

        // Ending the game and clearing Unity's messages leaves only the second init's result to be
        // found.
        endGame();
        UnityPlayer.clearMessages();
        initSdk();
        // The latest dialog is still the same PrivacyDialog object, so the second init opened no
        // new one: the consent was kept.
        assertTrue(ShadowDialog.getLatestDialog() == privacy);
    }

    @Test
    public void refusingPrivacyWarnsAndBackReturnsToIt() {
        InitRoutes.keyValues.put("privacy_config", PRIVACY);
        startGame();
        GameBridge.initSDK("cyisdk");
        idleUntil("the privacy dialog", () -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        PrivacyDialog privacy = (PrivacyDialog) ShadowDialog.getLatestDialog();
        find(privacy.getWindow().getDecorView(), "Refuse", false).performClick();
        idleUntil("the warning", () -> ShadowDialog.getLatestDialog() instanceof DisAgreeDialog);
        DisAgreeDialog warning = (DisAgreeDialog) ShadowDialog.getLatestDialog();
        View root = warning.getWindow().getDecorView();
        assertNotNull(find(root, "Without consent the game cannot start.", false));

        find(root, "Back", false).performClick();
        // Back closes only the warning and returns to the still-open privacy dialog.
        assertFalse(warning.isShowing());
        assertTrue(privacy.isShowing());
        // No consent has been given yet, so init has still reported nothing.
        assertNull(findResult(400));
    }

    @Test
    public void optionalUpdateIsOfferedAndOpensTheDownload() throws Exception {
        // Level 1 is an optional update: the dialog keeps its neutral button.
        InitRoutes.updateLevel = 1;
        InitRoutes.updateDescription = "Version 2 is out.";
        InitRoutes.downloadUrl = "market://details?id=com.ixraro.cyisdk";
        UnityActivity activity = startGame();
        GameBridge.initSDK("cyisdk");
        awaitResult(400);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(update.getWindow().getDecorView(), "Version 2 is out.", false));
        assertEquals(View.VISIBLE, update.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts an activity whose data is the download URL, and then the
        // dialog closes.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitRoutes.downloadUrl, download.getDataString());
        assertFalse(update.isShowing());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        // Level 2 is a forced update: the neutral button is gone.
        InitRoutes.updateLevel = 2;
        InitRoutes.downloadUrl = "market://details?id=com.ixraro.cyisdk";
        initSdk();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, update.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing the positive button still leaves the dialog open, so the player cannot get past
        // it.
        assertTrue(update.isShowing());
    }

    @Test
    public void gettersAnswerFromTheSettings() {
        initSdk();
        assertEquals("cyisdk-app-key", GameBridge.getAppkey());
        assertEquals("4002", GameBridge.getChannelId());
        assertEquals("1001", GameBridge.getMediaChannelId());
        assertEquals("1.0.0", GameBridge.getSDKVersion());
        // Mode 0 and logging off are the default settings.
        assertEquals(0, GameBridge.getMode());
        assertFalse(GameBridge.isLog());
        String deviceId = GameBridge.getDeviceId();
        assertFalse(deviceId.isEmpty());
        // The device id is not empty and stays the same across calls.
        assertEquals(deviceId, GameBridge.getDeviceId());
        // The IP arrives later, so it is polled until it reads the loopback address the server
        // sees.
        idleUntil("the external IP", () -> "127.0.0.1".equals(GameBridge.getIp()));
    }

    @Test
    public void destroyingTheGameEndsTheSdkSoTheNextStartInitialisesAgain() {
        initSdk();
        endGame();
        UnityPlayer.clearMessages();
        initSdk();
        // The plugins are loaded again, not beside the first ones: an event is logged once.
        int logged = FirebaseAnalytics.getLoggedEvents().size();
        GameBridge.firebaseEvent("restart", "{}");
        assertEquals(logged + 1, FirebaseAnalytics.getLoggedEvents().size());
    }

    @Test
    public void bannersShowInTurnAndAGameBannerHandsItsJsonBack() throws Exception {
        BannerRoutes.add(7, false, 3, "", "{\"stage\":3}");
        // The second banner is the forced one; the last argument is the JSON each banner hands
        // back when clicked.
        BannerRoutes.add(8, true, 3, "", "{\"stage\":4}");
        initSdk();
        UnityActivity activity = game.get();
        final List<String> messages = new ArrayList<>();
        CYISDKPlatform.getInstance().showBanner(activity, new ISDKMsgCallback() {
            @Override
            public void getMsg(String msg) {
                messages.add(msg);
            }
        });
        idleUntil("the banner", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog banner = ShadowDialog.getLatestDialog();
        // The views are looked up by resource name; a missing name gives id 0, and then
        // findViewById returns null.
        ImageView image = banner.findViewById(activity.getResources().getIdentifier("imgview", "id", activity.getPackageName()));
        idleUntil("the banner image", () -> image.getDrawable() != null);
        image.performClick();
        assertEquals("{\"stage\":3}", messages.get(0));
        View checkBox = banner.findViewById(activity.getResources().getIdentifier("checkbox", "id", activity.getPackageName()));
        assertEquals(View.VISIBLE, checkBox.getVisibility());

        // Closed, the second banner shows; it is forced, so it offers no "don't show again". The
        // first image is freed only once it is off screen (the next may still be coming).
        banner.findViewById(activity.getResources().getIdentifier("buttonclose", "id", activity.getPackageName())).performClick();
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Right after closing, the shown bitmap must not be recycled yet; a null bitmap also
        // passes.
        assertTrue(shown == null || !shown.isRecycled());
        // Gives the second banner time to replace the first in the same dialog and ImageView.
        idleFor(100);
        assertEquals(View.GONE, checkBox.getVisibility());
        image.performClick();
        assertEquals("{\"stage\":4}", messages.get(1));
    }

    @Test
    public void bannersLeaveOutABrokenEntryAndShowAnImageThatComesLate() throws Exception {
        // The late image's reply blocks on this latch, so the test decides when that image
        // arrives.
        CountDownLatch imageSent = new CountDownLatch(1);
        server.route("/banner/late.png", request -> {
            imageSent.await();
            return new SdkServer.Response(200, "image/png", Files.readAllBytes(Paths.get("stubs/standin/banner.png")));
        });
        // Queue order: an entry with only an id, which is left out; a non-forced banner whose
        // image has no scheme; and a forced banner whose image is the late one.
        synchronized (BannerRoutes.banners) {
            BannerRoutes.banners.put(new JSONObject().put("id", 1));
            BannerRoutes.banners.put(banner("banner.png", false));
            BannerRoutes.banners.put(banner(SdkServer.BASE_URL + "/banner/late.png", true));
        }
        BannerRoutes.add(4, false, 3, "", "{}");
        try {
            initSdk();
            UnityActivity activity = game.get();
            CYISDKPlatform.getInstance().showBanner(activity, msg -> { });
            idleUntil("the banner", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog banner = ShadowDialog.getLatestDialog();
            ImageView image = banner.findViewById(activity.getResources().getIdentifier("imgview", "id", activity.getPackageName()));
            View checkBox = banner.findViewById(activity.getResources().getIdentifier("checkbox", "id", activity.getPackageName()));
            // An image URL without a scheme is a failed download: the banner still shows, imageless.
            idleUntil("the first banner set up", () -> checkBox.getVisibility() == View.VISIBLE);

            // Closed before the next image has come: that banner shows it once it lands.
            banner.findViewById(activity.getResources().getIdentifier("buttonclose", "id", activity.getPackageName())).performClick();
            idleFor(100);
            assertEquals(View.GONE, checkBox.getVisibility());
            // The second banner is showing but has no bitmap yet, because its image is still held
            // back.
            assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
            // Releases the held reply; the banner already on screen must pick up the image when it
            // lands.
            imageSent.countDown();
            idleUntil("the late image", () -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        } finally {
            // Counting down again in finally keeps a failed test from leaving the server's reply
            // blocked forever.
            imageSent.countDown();
        }
    }

    /**
     * Builds a banner entry with the given image and forced flag, type 3, an empty urlAnd, "{}" as
     * gameJson, and always id 2.
     */
    private static JSONObject banner(String image, boolean isForced) throws Exception {
        return new JSONObject().put("image", image).put("isForced", isForced).put("type", 3).put("urlAnd", "")
                .put("gameJson", "{}").put("id", 2);
    }
}
