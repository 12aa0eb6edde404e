/*
 * Runs the SDK's rewarded-ad paths as Unity calls them and reads back, in order, the results sent
 * to Unity. The initAd path answers with state code 10001 and an event code for each step.
 * ironSource, MAX and the common path answer with 2000 and an action name for each step. Server
 * switches and keys come from InitRoutes, the network for the common path from the ad group route,
 * and ironSource's reward is also checked among the BI events. Debug flags and the test-suite and
 * debugger counters outlast a test, so flags are reset and counters compared as differences.
 */
package com.ixraro.cyisdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.applovin.sdk.AppLovinSdk;
import com.ironsource.mediationsdk.IronSource;
import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.advert.ADPlugin;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import standin.AdRoutes;
import standin.BiRoutes;
import standin.InitRoutes;
import standin.SdkServer;

/** The ad paths as Unity calls them through GameBridge: AdMob, ironSource, MAX, and the server's choice. */
public class AdPluginsTest extends SdkTestBase {

    /**
     * State code of every initAd event; the kind of event is in its data's code.
     */
    private static final int AD_SUCCESS = 10001;
    /**
     * State code of every ironSource, MAX or common event; the kind of event is in its action
     * field.
     */
    private static final int PLUGIN_RESULT_SUCCESS = 2000;
    /**
     * The route that names which network the common path uses.
     */
    private static final String GROUP_PATH = "/billing/cyou/ad/adRandomSel.json";

    /** The debug switches are static in the ad plugins: each test starts with them off. */
    @Before
    public void debugOff() throws Exception {
        for (Class<?> adManager : new Class<?>[]{com.ixraro.cyisdk.ironsource.AdManager.class,
                com.ixraro.cyisdk.max.AdManager.class}) {
            // isDebug is a private static field in each plugin, so it is cleared by reflection. A
            // debug run would otherwise leave it on for later tests.
            Field debug = adManager.getDeclaredField("isDebug");
            debug.setAccessible(true);
            debug.set(null, false);
        }
    }

    @Test
    public void initAdLoadsARewardedAdAndShowAdReportsEachEvent() throws Exception {
        InitRoutes.keyValues.put("AD", "yes");
        initSdk();
        // The server's AD switch is read after init returns, so the test waits for it before
        // calling initAd.
        idleUntil("the server's AD switch", ADPlugin::getAdEnable);

        GameBridge.initAd("ca-slot");
        idleUntil("the ad loaded", () -> data(AD_SUCCESS).size() == 1);
        GameBridge.showAd("ca-slot");
        // Seven events: the first load, then the six steps of a show, the last of which is the
        // next load.
        idleUntil("the ad shown and the next loaded", () -> data(AD_SUCCESS).size() == 7);

        // loaded, shown, impression, paid, reward, dismissed, the next one loaded
        List<JSONObject> events = data(AD_SUCCESS);
        assertEquals("[100, 130, 120, 180, 170, 150, 100]", values(events, "code").toString());
        JSONObject reward = events.get(4).getJSONObject("data");
        assertEquals("ca-slot", reward.getString("slotId"));
        // The reward event names the slot it came from and grants one reward.
        assertEquals(1, reward.getInt("reward_count"));
    }

    @Test
    public void theServersAdSwitchOverridesTheStoredOneAndNoAdLoads() {
        // A stored YES is set first, so the server's NO must overwrite it.
        SPUtils.setPluginConfig(RuntimeEnvironment.getApplication(), "adEnable", "YES");
        InitRoutes.keyValues.put("AD", "no");
        initSdk();
        idleUntil("the AD switch stored", () -> "NO".equals(SPUtils.getPluginConfig(game.get(), "adEnable")));

        GameBridge.initAd("ca-slot");
        GameBridge.showAd("ca-slot");
        // With no ad loading there is nothing to wait for, so the test idles a fixed 300 ms and
        // then checks that no event arrived.
        idleFor(300);
        assertNull(findResult(AD_SUCCESS));
    }

    @Test
    public void ironsourceDebugInitAndShowReportEachEventToUnityAndBi() throws Exception {
        initSdk();
        // The test-suite count outlasts a test, so the launch is checked as one more than before.
        int suites = IronSource.getTestSuiteLaunches();
        GameBridge.openIronsourceDebug("true");
        GameBridge.initIronsource();
        idleUntil("the video loaded", () -> data(PLUGIN_RESULT_SUCCESS).size() == 1);
        assertEquals(suites + 1, IronSource.getTestSuiteLaunches());

        GameBridge.showIronsource("{\"placementName\":\"level_end\",\"roleId\":\"r1\",\"serverId\":\"s1\",\"pushInfo\":\"\"}");
        // The next video is still loading.
        GameBridge.showIronsource("{\"placementName\":\"again\",\"pushInfo\":\"\"}");
        // Six events. The second show's onAdNotLoaded arrives before the first show's steps, so it
        // is the second event, and the last onAdAvailable is the next load.
        idleUntil("the video shown and the next loaded", () -> data(PLUGIN_RESULT_SUCCESS).size() == 6);
        List<JSONObject> events = data(PLUGIN_RESULT_SUCCESS);
        assertEquals("[onAdAvailable, onAdNotLoaded, onAdOpened, onAdRewarded, onAdClosed, onAdAvailable]",
                values(events, "action").toString());
        assertEquals("again", events.get(1).getJSONObject("placement").getString("placementName"));
        JSONObject placement = events.get(3).getJSONObject("placement");
        assertEquals("level_end", placement.getString("placementName"));
        assertEquals(1, placement.getInt("rewardAmount"));
        // The adInfo of the reward names the network that served it.
        assertEquals("Ironsource", events.get(3).getJSONObject("adInfo").getString("adPlatform"));

        // BI receives code 170 for the reward, the same code the reward has in the initAd stream.
        idleUntil("the reward event at BI", () -> findAdEvent("170") != null);
        assertEquals("Ironsource", findAdEvent("170").get("adplatform"));
    }

    @Test
    public void maxDebugInitFromTheAssetsKeysAndShowReportOpenRewardClose() throws Exception {
        initSdk();
        AppLovinSdk sdk = AppLovinSdk.getInstance(game.get());
        int shows = sdk.getMediationDebuggerShows();
        GameBridge.openMaxDebug("true");
        GameBridge.initMax();
        idleUntil("the ad loaded", () -> data(PLUGIN_RESULT_SUCCESS).size() == 1);
        JSONObject adInfo = data(PLUGIN_RESULT_SUCCESS).get(0).getJSONObject("adInfo");
        assertEquals("Max", adInfo.getString("adPlatform"));
        // No online config is set, so the ad unit comes from the keys in the app's assets.
        assertEquals("cyisdk-max-reward", adInfo.getString("adUnitId"));
        // Debug mode opens the mediation debugger once after init, seen as one more show than
        // before.
        idleUntil("the mediation debugger", () -> sdk.getMediationDebuggerShows() == shows + 1);

        GameBridge.showMax("{\"placementName\":\"level_end\",\"roleId\":\"r1\"}");
        idleUntil("the ad shown and the next loaded", () -> data(PLUGIN_RESULT_SUCCESS).size() == 6);
        List<JSONObject> events = data(PLUGIN_RESULT_SUCCESS);
        assertEquals("[onAdAvailable, onAdOpened, onAdShowPaid, onAdRewarded, onAdClosed, onAdAvailable]",
                values(events, "action").toString());
        JSONObject placement = events.get(3).getJSONObject("placement");
        assertEquals("level_end", placement.getString("placementName"));
        assertEquals(1, placement.getInt("rewardAmount"));
    }

    @Test
    public void maxTakesItsKeysFromTheOnlineConfigFirst() throws Exception {
        // The online config's keys take the place of the assets keys, so its ad unit is the one
        // loaded.
        InitRoutes.keyValues.put("ad_max_sdk_config", "{\"sdk_key\":\"online-key\",\"reward_ad_unit_id\":\"online-unit\"}");
        initSdk();
        GameBridge.initMax();
        idleUntil("the ad loaded", () -> data(PLUGIN_RESULT_SUCCESS).size() == 1);
        assertEquals("online-unit", data(PLUGIN_RESULT_SUCCESS).get(0).getJSONObject("adInfo").getString("adUnitId"));
    }

    @Test
    public void adCommonSendsDebugInitAndShowToTheNetworkTheServerNames() throws Exception {
        // Each pass has the server name one network, IS and then MAX, and expects that network's
        // platform label on every event.
        for (String[] choice : new String[][]{{"IS", "Ironsource"}, {"MAX", "Max"}}) {
            // debugOff runs again on each pass, because the previous pass turned debug on.
            debugOff();
            AdRoutes.adGroup = choice[0];
            UnityPlayer.clearMessages();
            initSdk();
            // The group request offers both networks, MAX before IS, whichever one the server
            // names.
            assertEquals("[\"MAX\",\"IS\"]", new JSONObject(awaitRequest(GROUP_PATH).bodyText())
                    .getJSONArray("arr_ad_key").toString());
            // The pause lets the group answer take effect before the counters are read.
            idleFor(300);
            int suites = IronSource.getTestSuiteLaunches();
            AppLovinSdk sdk = AppLovinSdk.getInstance(game.get());
            int shows = sdk.getMediationDebuggerShows();

            GameBridge.isOpenAdCommonDebug("true");
            GameBridge.initAdCommon();
            idleUntil("the ad loaded", () -> data(PLUGIN_RESULT_SUCCESS).size() == 1);
            GameBridge.showAdCommon("{\"placementName\":\"p\",\"pushInfo\":\"\"}");
            idleUntil("the ad closed", () -> values(data(PLUGIN_RESULT_SUCCESS), "action").contains("onAdClosed"));
            for (JSONObject event : data(PLUGIN_RESULT_SUCCESS)) {
                assertEquals(choice[1], event.getJSONObject("adInfo").getString("adPlatform"));
            }
            // The debug switch went to the same network only.
            boolean ironsource = choice[0].equals("IS");
            assertEquals(suites + (ironsource ? 1 : 0), IronSource.getTestSuiteLaunches());
            assertEquals(shows + (ironsource ? 0 : 1), sdk.getMediationDebuggerShows());
            // The game is ended and the server reset, so the next pass starts with a new game.
            endGame();
            server.reset();
        }
    }

    @Test
    public void adCommonCalledBeforeTheServerAnswersKeepsToOneNetwork() throws Exception {
        CountDownLatch answered = new CountDownLatch(1);
        AtomicReference<String> group = new AtomicReference<>();
        // The group route blocks until the latch opens, so init and the first load happen before
        // any answer.
        server.route(GROUP_PATH, request -> {
            answered.await();
            return SdkServer.Response.json(new JSONObject().put("errorCode", 0).put("obj", group.get()));
        });
        try {
            initSdk();
            GameBridge.initAdCommon();
            idleUntil("the ad loaded", () -> data(PLUGIN_RESULT_SUCCESS).size() == 1);
            String platform = data(PLUGIN_RESULT_SUCCESS).get(0).getJSONObject("adInfo").getString("adPlatform");
            // The late answer names the other network: show stays with the one init reached.
            group.set(platform.equals("Max") ? "IS" : "MAX");
            answered.countDown();
            idleFor(300);
            GameBridge.showAdCommon("{\"placementName\":\"p\",\"pushInfo\":\"\"}");
            idleUntil("the ad closed", () -> values(data(PLUGIN_RESULT_SUCCESS), "action").contains("onAdClosed"));
            for (JSONObject event : data(PLUGIN_RESULT_SUCCESS)) {
                assertEquals(platform, event.getJSONObject("adInfo").getString("adPlatform"));
            }
        } finally {
            // Counting down again frees the blocked server thread if the test failed before the
            // first countdown.
            answered.countDown();
            // The next test starts a server with the stand-in's own routes.
            SdkServer.stop();
        }
    }

    /** The "data" of every result with this state code that reached Unity, oldest first. */
    private static List<JSONObject> data(int stateCode) {
        // Results are collected from the oldest on, so index positions match the order of events.
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject result : unityResults()) {
            if (result.optInt("state_code") == stateCode) {
                found.add(result.optJSONObject("data"));
            }
        }
        return found;
    }

    private static List<Object> values(List<JSONObject> events, String key) {
        List<Object> values = new ArrayList<>();
        for (JSONObject event : events) {
            // opt puts null in the list for a missing key instead of throwing.
            values.add(event.opt(key));
        }
        return values;
    }

    private static Map<String, String> findAdEvent(String code) {
        // Ad events sent to BI are read from the sdk_agg_feedback path; the first one with the
        // code is returned.
        for (Map<String, String> event : BiRoutes.events("/httpsdk/sdk_agg_feedback.html")) {
            if (code.equals(event.get("code"))) {
                return event;
            }
        }
        return null;
    }
}
