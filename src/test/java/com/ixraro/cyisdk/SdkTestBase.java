package com.ixraro.cyisdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.game.unity.UnityActivity;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/**
 * Base of the tests: the server stand-in runs and starts each test empty, the BI URLs point at it,
 * no Unity message is kept, and the main looper is run while a test waits for an answer. A test
 * that starts the game gets its UnityActivity destroyed at the end, which ends the SDK's plugins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected SdkServer server;
    /** The game's activity, once started. */
    protected ActivityController<UnityActivity> game;

    @Before
    public void startServer() {
        server = SdkServer.start();
        server.reset();
        pointBiAtStandIn();
        UnityPlayer.clearMessages();
        forgetPrivacyConfig();
    }

    /**
     * The update check keeps the privacy config of an earlier answer; each test is a new install,
     * whose process has fetched none yet.
     */
    private static void forgetPrivacyConfig() {
        try {
            Field field = UpdateInfoManager.class.getDeclaredField("privacyConfigInfo");
            field.setAccessible(true);
            field.set(UpdateInfoManager.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void endGame() {
        if (game != null) {
            game.pause().stop().destroy();
            game = null;
        }
    }

    /** The BI URLs are replaced at runtime (MBIConstant.TARGETURL): their host becomes the stand-in. */
    public static void pointBiAtStandIn() {
        try {
            for (Field field : MBIConstant.TARGETURL.class.getFields()) {
                field.set(null, ((String) field.get(null)).replaceFirst("^https?://[^/]+", SdkServer.BASE_URL));
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the game: Robolectric builds the UnityActivity, which hands itself to GameBridge. */
    protected UnityActivity startGame() {
        game = Robolectric.buildActivity(UnityActivity.class).setup();
        return game.get();
    }

    /** Starts the game and initialises the SDK as Unity does; returns INIT_SUCCESS. */
    protected JSONObject initSdk() {
        startGame();
        GameBridge.initSDK("cyisdk");
        return awaitResult(400);
    }

    /** Runs the main looper until the condition holds, failing after thirty seconds. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for things that must not happen. */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every result that reached Unity's onCommonResult, oldest first. */
    protected static List<JSONObject> unityResults() {
        List<JSONObject> results = new ArrayList<>();
        for (UnityPlayer.Message message : UnityPlayer.getMessages()) {
            try {
                results.add(new JSONObject(message.text));
            } catch (Exception e) {
                throw new AssertionError("not JSON: " + message.text, e);
            }
        }
        return results;
    }

    /** The first result with this state code, waited for. */
    protected static JSONObject awaitResult(final int stateCode) {
        idleUntil("state_code " + stateCode + " in " + UnityPlayer.getMessages().size() + " results",
                () -> findResult(stateCode) != null);
        return findResult(stateCode);
    }

    /** The first result with this state code, or null. */
    protected static JSONObject findResult(int stateCode) {
        for (JSONObject result : unityResults()) {
            if (result.optInt("state_code") == stateCode) {
                return result;
            }
        }
        return null;
    }

    /** Waits for a request on the path, then returns the latest. */
    protected SdkServer.Request awaitRequest(final String path) {
        idleUntil("a request on " + path, () -> !server.requests(path).isEmpty());
        List<SdkServer.Request> requests = server.requests(path);
        return requests.get(requests.size() - 1);
    }
}
