package com.ixraro.cyisdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/**
 * Base of the tests: the server stand-in runs and starts each test empty, no Unity message is
 * kept, and the main looper is run while a test waits for an answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected SdkServer server;

    @Before
    public void startServer() {
        server = SdkServer.start();
        server.reset();
        UnityPlayer.clearMessages();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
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
