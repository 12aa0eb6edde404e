package com.ixraro.cyisdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.ironsource.mediationsdk.IronSource;
import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.core.callback.ISDKCallbackAbs;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AdRoutes;
import standin.BiRoutes;
import standin.InitRoutes;
import standin.SdkServer;

/** The ad plugins as the plugin manager loads them: AdMob, ironSource, MAX, and the server's choice. */
public class AdPluginsTest extends SdkTestBase {

    private static final String AD_BI_PATH = "/httpsdk/sdk_agg_feedback.html";

    private final List<JSONObject> events = new ArrayList<>();
    private final List<String> onlineConfig = new ArrayList<>();
    private Activity activity;

    @Test
    public void admobInitLoadsARewardedAdAndShowRelaysEachEvent() throws Exception {
        InitRoutes.keyValues.put("AD", "yes");
        startPlugins();
        idleUntil("the AD switch", () -> !onlineConfig.isEmpty());
        assertEquals(0, new JSONObject(onlineConfig.get(0)).getInt("code"));

        plugins().startPlugin("ADPlugin", "init", "ca-slot", collect());
        idleUntil("the ad loaded", () -> events.size() == 1);
        plugins().startPlugin("ADPlugin", "show", "ca-slot", null);
        idleUntil("the ad shown and the next loaded", () -> events.size() == 7);

        // loaded, shown, impression, paid, reward, dismissed, the next one loaded
        assertEquals("[100, 130, 120, 180, 170, 150, 100]", codes().toString());
        JSONObject reward = events.get(4).getJSONObject("data");
        assertEquals("ca-slot", reward.getString("slotId"));
        assertEquals(1, reward.getInt("reward_count"));
        assertEquals("ca-slot", events.get(3).getJSONObject("data").getString("slotId"));
    }

    @Test
    public void admobLoadsNothingWhenTheServerSwitchesAdsOff() {
        InitRoutes.keyValues.put("AD", "no");
        startPlugins();
        idleUntil("the AD switch", () -> !onlineConfig.isEmpty());

        plugins().startPlugin("ADPlugin", "init", "ca-slot", collect());
        plugins().startPlugin("ADPlugin", "show", "ca-slot", null);
        idleFor(300);
        assertTrue(events.isEmpty());
    }

    @Test
    public void maxInitLoadsFromTheAssetsKeysAndShowReportsOpenRewardClose() throws Exception {
        loadOnlineConfig();
        startPlugins();
        plugins().startPlugin("MaxPlugin", "init", "", collect());
        idleUntil("the ad loaded", () -> events.size() == 1);
        assertEquals("onAdAvailable", events.get(0).getString("action"));
        JSONObject adInfo = events.get(0).getJSONObject("adInfo");
        assertEquals("Max", adInfo.getString("adPlatform"));
        assertEquals("cyisdk-max-reward", adInfo.getString("adUnitId"));

        plugins().startPlugin("MaxPlugin", "show", "{\"placementName\":\"level_end\",\"roleId\":\"r1\"}", null);
        idleUntil("the ad shown and the next loaded", () -> events.size() == 6);
        assertEquals("[onAdAvailable, onAdOpened, onAdShowPaid, onAdRewarded, onAdClosed, onAdAvailable]",
                actions().toString());
        JSONObject placement = events.get(3).getJSONObject("placement");
        assertEquals("level_end", placement.getString("placementName"));
        assertEquals(1, placement.getInt("rewardAmount"));
    }

    @Test
    public void maxTakesItsKeysFromTheOnlineConfigFirst() throws Exception {
        InitRoutes.keyValues.put("ad_max_sdk_config", "{\"sdk_key\":\"online-key\",\"reward_ad_unit_id\":\"online-unit\"}");
        loadOnlineConfig();
        startPlugins();
        plugins().startPlugin("MaxPlugin", "init", "", collect());
        idleUntil("the ad loaded", () -> events.size() == 1);
        assertEquals("online-unit", events.get(0).getJSONObject("adInfo").getString("adUnitId"));
    }

    @Test
    public void ironsourceInitLoadsAVideoAndShowReportsOpenRewardCloseToTheGameAndBi() throws Exception {
        loadOnlineConfig();
        startPlugins();
        plugins().startPlugin("IronsourcePlugin", "init", "", collect());
        idleUntil("the video loaded", () -> events.size() == 1);
        assertEquals("Ironsource", events.get(0).getJSONObject("adInfo").getString("adPlatform"));

        plugins().startPlugin("IronsourcePlugin", "show", "{\"placementName\":\"level_end\",\"roleId\":\"r1\",\"serverId\":\"s1\",\"pushInfo\":\"\"}", null);
        idleUntil("the video shown and the next loaded", () -> events.size() == 5);
        assertEquals("[onAdAvailable, onAdOpened, onAdRewarded, onAdClosed, onAdAvailable]", actions().toString());
        JSONObject placement = events.get(2).getJSONObject("placement");
        assertEquals("level_end", placement.getString("placementName"));
        assertEquals(1, placement.getInt("rewardAmount"));

        idleUntil("the reward event at BI", () -> findAdEvent("170") != null);
        assertEquals("Ironsource", findAdEvent("170").get("adplatform"));
    }

    @Test
    public void ironsourceShowWhileTheNextVideoIsLoadingReportsNotLoaded() throws Exception {
        loadOnlineConfig();
        startPlugins();
        plugins().startPlugin("IronsourcePlugin", "init", "", collect());
        idleUntil("the video loaded", () -> events.size() == 1);
        plugins().startPlugin("IronsourcePlugin", "show", "{\"placementName\":\"first\",\"pushInfo\":\"\"}", null);
        plugins().startPlugin("IronsourcePlugin", "show", "{\"placementName\":\"second\",\"pushInfo\":\"\"}", null);
        assertEquals("onAdNotLoaded", events.get(1).getString("action"));
        assertEquals("second", events.get(1).getJSONObject("placement").getString("placementName"));
    }

    @Test
    public void adCommonSendsInitAndShowToTheNetworkTheServerNames() throws Exception {
        loadOnlineConfig();
        for (String[] choice : new String[][]{{"IS", "Ironsource"}, {"MAX", "Max"}}) {
            AdRoutes.adGroup = choice[0];
            events.clear();
            startPlugins();
            SdkServer.Request request = awaitRequest("/billing/cyou/ad/adRandomSel.json");
            assertEquals("[\"MAX\",\"IS\"]", new JSONObject(request.bodyText()).getJSONArray("arr_ad_key").toString());
            server.reset();
            idleFor(300);

            plugins().startPlugin("AdCommonPlugin", "init", "", collect());
            idleUntil("the ad loaded", () -> events.size() == 1);
            plugins().startPlugin("AdCommonPlugin", "show", "{\"placementName\":\"p\",\"pushInfo\":\"\"}", null);
            idleUntil("the ad closed", () -> actions().contains("onAdClosed"));
            for (JSONObject event : events) {
                assertEquals(choice[1], event.getJSONObject("adInfo").getString("adPlatform"));
            }
        }
    }

    @Test
    public void debugSwitchesReachTheirPlugins() throws Exception {
        setDebug(com.ixraro.cyisdk.ironsource.AdManager.class);
        setDebug(com.ixraro.cyisdk.max.AdManager.class);
        AdRoutes.adGroup = "IS";
        loadOnlineConfig();
        startPlugins();
        awaitRequest("/billing/cyou/ad/adRandomSel.json");
        idleFor(300);
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        int shows = sdk.getMediationDebuggerShows();
        int suites = IronSource.getTestSuiteLaunches();

        plugins().startPlugin("MaxPlugin", "isOpenDebug", "false", null);
        plugins().startPlugin("MaxPlugin", "init", "", collect());
        idleUntil("the ad loaded", () -> events.size() == 1);
        assertEquals(shows, sdk.getMediationDebuggerShows());
        plugins().startPlugin("MaxPlugin", "isOpenDebug", "true", null);
        plugins().startPlugin("MaxPlugin", "init", "", collect());
        idleUntil("the mediation debugger", () -> sdk.getMediationDebuggerShows() == shows + 1);

        // AdCommon hands its switch to the network the server named.
        plugins().startPlugin("AdCommonPlugin", "isOpenDebug", "true", null);
        plugins().startPlugin("AdCommonPlugin", "init", "", collect());
        idleUntil("the ironSource test suite", () -> IronSource.getTestSuiteLaunches() == suites + 1);
    }

    private static void setDebug(Class<?> adManager) throws Exception {
        Field debug = adManager.getDeclaredField("isDebug");
        debug.setAccessible(true);
        debug.set(null, false);
    }

    private static Map<String, String> findAdEvent(String code) {
        for (Map<String, String> event : BiRoutes.events(AD_BI_PATH)) {
            if (code.equals(event.get("code"))) {
                return event;
            }
        }
        return null;
    }

    private static CYISDKPluginsManager plugins() {
        return CYISDKPluginsManager.getInstance();
    }

    /** A fresh set of plugins on a new activity, as SDK init loads them; ad events go to BI here. */
    private void startPlugins() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfoUtil.init(activity);
        MBIConstant.TARGETURL.AD_CALLBACK_URL = SdkServer.BASE_URL + AD_BI_PATH + "?";
        plugins().onDestory(activity);
        plugins().setOnlineConfigListener(result -> onlineConfig.add(result));
        plugins().initPluginMember(activity, result -> { });
    }

    /** The online config as SDK init fetches it (getNewVersion key_values). */
    private void loadOnlineConfig() {
        final boolean[] done = {false};
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfoUtil.init(context);
        UpdateInfoManager.getInstance().requestUpdateInfo(context, new ISDKCallbackAbs<UpdateInfoManager>() {
            @Override public void onStart() { }
            @Override public void onFinish() { }
            @Override public void onSuccess(UpdateInfoManager manager) { done[0] = true; }
            @Override public void onError(ISDKException e) { throw new AssertionError(e.getMessage()); }
        });
        idleUntil("the online config", () -> done[0]);
    }

    private ISDKStringCallback<String> collect() {
        return event -> {
            try {
                events.add(new JSONObject(event));
            } catch (JSONException e) {
                throw new AssertionError(event, e);
            }
        };
    }

    private List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject event : events) {
            codes.add(event.optInt("code"));
        }
        return codes;
    }

    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (JSONObject event : events) {
            actions.add(event.optString("action"));
        }
        return actions;
    }
}
