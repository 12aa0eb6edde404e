package com.ixraro.cyisdk.plugins;

import android.app.Activity;

import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.CheckUtil;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Loads the plugins afresh on a new activity, as SDK init does, and keeps the init answers. */
public abstract class PluginsTestBase extends SdkTestBase {

    protected Activity activity;
    /** Every answer of the plugins' init step, which must come exactly once. */
    protected final List<String> initAnswers = new ArrayList<>();

    @Before
    public void loadPlugins() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckUtil.checkInit(activity);
        CYISDKPluginsManager.getInstance().onDestory(activity);
        CYISDKPluginsManager.getInstance().initPluginMember(activity, answer -> initAnswers.add(answer));
        idleUntil("the plugins' init answer", () -> !initAnswers.isEmpty());
    }

    /** Calls a plugin method and waits for its answer. */
    protected String call(String plugin, String method, String data) {
        final List<String> answers = new ArrayList<>();
        CYISDKPluginsManager.getInstance().startPlugin(plugin, method, data, answer -> answers.add((String) answer));
        idleUntil(plugin + "." + method, () -> !answers.isEmpty());
        return answers.get(0);
    }
}
