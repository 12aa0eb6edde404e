/*
 * Base for plugin tests: before each test it starts the game through initSdk, keeps the activity
 * and clears Unity messages so only the test's own answers are found. Subclasses may call endGame
 * and initGame again to restart with a changed setup.
 */
package com.ixraro.cyisdk.plugins;

import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.game.unity.UnityActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;

/** Starts the game and initialises the SDK through GameBridge, as Unity does. */
public abstract class PluginsTestBase extends SdkTestBase {

    protected UnityActivity activity;

    @Before
    public void initGame() {
        initSdk();
        activity = game.get();
        UnityPlayer.clearMessages();
    }

    /** The data of the first result with this state code, waited for. */
    protected static JSONObject awaitData(int stateCode) {
        // Returns null when that result has no data object.
        return awaitResult(stateCode).optJSONObject("data");
    }
}
