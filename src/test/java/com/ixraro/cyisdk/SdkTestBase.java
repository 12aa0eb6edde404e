/*
 * Shared Robolectric base for the SDK tests. Before each test it starts and resets SdkServer,
 * rewrites the BI URL constants to the server's host, clears recorded Unity messages and drops the
 * cached privacy config. After each test it tears down a started game and puts the packager mode
 * back to 0. Tests drive the SDK through GameBridge or the Java API and wait with idleUntil, which
 * pumps the main looper so that callbacks posted from other threads run on the test thread.
 * Answers come back either as Unity messages, searched by state code, or through Result callbacks.
 */
package com.ixraro.cyisdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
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
import org.robolectric.RuntimeEnvironment;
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
        // reset empties what the server recorded, so requests made by an earlier test are not seen
        // by this one.
        server.reset();
        // The URL fields are static and rewritten in place, so later tests see an already
        // rewritten URL; the rewrite only replaces its host again.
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
            // The field is reached by reflection; if it is renamed, every test fails in setup with
            // an AssertionError.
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
            // Lifecycle steps run in order down to destroy, and game is cleared so that the next
            // test starts with no activity.
            game.pause().stop().destroy();
            game = null;
        }
        // This only runs after a test chose a mode: the provider answers 0 again, and AppInfoUtil
        // is told to read it again.
        if (ModeProvider.mode != 0) {
            ModeProvider.mode = 0;
            AppInfoUtil.init(RuntimeEnvironment.getApplication());
        }
    }

    /** The packager's switch provider, answering the mode that packagerMode gives. */
    public static class ModeProvider extends ContentProvider {
        /**
         * Static, so packagerMode and endGame set it and every provider instance answers the same
         * value across tests in one JVM.
         */
        static int mode;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle bundle = new Bundle();
            bundle.putInt("ContextSwitch_SP_Mode_Name", mode);
            bundle.putBoolean("ContextSwitch_SP_Log_Name", true);
            return bundle;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * Starts the app in the packager's mode (1 and 2 are test modes, which take the debug hosts): the
     * settings, which the SDK reads once a process, are read again. The test's end brings back
     * release mode.
     */
    protected static void packagerMode(int mode) {
        ModeProvider.mode = mode;
        // Registers ModeProvider under the packager's authority. The mode is set before this so
        // that the very first call already answers it.
        Robolectric.setupContentProvider(ModeProvider.class,
                "com.ixraro.mgp.packager.contextswitch.model.provider.ContextSwitchProvider");
        AppInfoUtil.init(RuntimeEnvironment.getApplication());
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
        // setup() takes the activity through create, start, resume and visible; the controller is
        // kept in game so that endGame can destroy it.
        game = Robolectric.buildActivity(UnityActivity.class).setup();
        return game.get();
    }

    /** Starts the game and initialises the SDK as Unity does; returns INIT_SUCCESS. */
    protected JSONObject initSdk() {
        startGame();
        GameBridge.initSDK("cyisdk");
        // initSDK answers through a Unity message rather than a return value, so this waits for
        // state code 400.
        return awaitResult(400);
    }

    /** Runs the main looper until the condition holds, failing after thirty seconds. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Each round idles the looper before testing, so work posted since the last round runs
            // first; the deadline is checked afterwards, so a condition that turns true on the
            // last round still passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short sleep lets other threads make progress and post their work before the
                // next idle.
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
        // A last idle runs anything that was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing this text (or, in an edit box, this hint), or null; with clickable, only one that takes taps. */
    protected static View find(View view, String text, boolean clickable) {
        // Buttons and EditTexts are TextViews too, so they match; when clickable is false, any
        // TextView is checked.
        if (view instanceof TextView && (!clickable || view.isClickable())) {
            TextView textView = (TextView) view;
            // contentEquals compares characters, so styled text matches a plain String; the hint
            // is checked only for an EditText.
            if (text.contentEquals(textView.getText())
                    || (view instanceof EditText && textView.getHint() != null && text.contentEquals(textView.getHint()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order and the first match wins, so with two views
            // showing the same text the earlier one is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A callback of the Java API that keeps what it gets. */
    public static class Result implements ISDKCallback<String> {
        private String value;
        private ISDKException error;

        @Override
        public void onSuccess(String s) {
            value = s;
        }

        @Override
        public void onError(ISDKException e) {
            error = e;
        }

        /** The answer, once it has come; a test fails on an error. */
        public String await() {
            // A success that delivers null never ends this wait, and the test then times out after
            // thirty seconds.
            idleUntil("a result", () -> value != null || error != null);
            if (error != null) {
                fail("failed: " + error.getErrCode() + " " + error.getMessage());
            }
            return value;
        }

        public ISDKException awaitError() {
            idleUntil("an error", () -> value != null || error != null);
            assertNotNull("succeeded: " + value, error);
            return error;
        }
    }

    /** Every result that reached Unity's onCommonResult, oldest first. */
    protected static List<JSONObject> unityResults() {
        List<JSONObject> results = new ArrayList<>();
        // Messages are parsed in arrival order, and a single non-JSON message fails every lookup.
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
        // The message count in the failure text is taken when the wait begins, not when it times
        // out.
        idleUntil("state_code " + stateCode + " in " + UnityPlayer.getMessages().size() + " results",
                () -> findResult(stateCode) != null);
        return findResult(stateCode);
    }

    /** The first result with this state code, or null. */
    protected static JSONObject findResult(int stateCode) {
        for (JSONObject result : unityResults()) {
            // optInt gives 0 when state_code is missing or not numeric, so such results never
            // match a non-zero code.
            if (result.optInt("state_code") == stateCode) {
                return result;
            }
        }
        return null;
    }

    /** Waits for a request on the path, then returns the latest. */
    protected SdkServer.Request awaitRequest(final String path) {
        idleUntil("a request on " + path, () -> !server.requests(path).isEmpty());
        // The list is fetched again after the wait, so the result is the latest request at that
        // moment, which may be newer than the one that ended the wait.
        List<SdkServer.Request> requests = server.requests(path);
        return requests.get(requests.size() - 1);
    }
}
