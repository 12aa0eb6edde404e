/*
 * Collects app and SDK settings when constructed: the log switch and run mode from ProviderConfig,
 * the app label, version name and version code from the PackageManager, and the key parameters
 * parsed from the CYPlatform.json asset. The final fields are fixed after the constructor, and
 * init can only go from true to false through initFailed. The orientation flag is static, so
 * calling configLandscape with one Activity changes what isLandscape reports on every instance. A
 * missing, blank or malformed asset is only logged and leaves getAppKParam returning null;
 * construction does not fail.
 */
package com.ixraro.cyisdk.core.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixraro.cyisdk.core.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class PlatformConfig {
	/**
	 * 日志开关 true=日志打开 false=日志关闭
	 */
	private final boolean log;
	/**
	 * Defaults to true until configLandscape runs, so isLandscape reports landscape before any
	 * Activity has been checked.
	 */
	private static boolean landscape = true;

	private final Context context;
	// 当前运行模式
	private Mode mode;
	// app名称,app版本名,app版本号,ip
	private final String appName;
	private final String appVersionName;
	private final int appVersionCode;
	private String ip;
	private Param param;
	// 设备标识
	public static String deviceId;
	// SDK配置
	private SdkConfig sdkConfig;

	/**
	 * 从CYPlatform.json文件获取的参数
	 **/
	private Param appkey_param;

	private JSONObject pluginParam;
	
	/**
	 * Starts true; initFailed is the only writer in this class and clears it for good.
	 */
	private boolean init = true;

	public PlatformConfig(Context context) {
		this.context = context;
		ProviderConfig providerConfig = new ProviderConfig(context);
		this.log = providerConfig.isLog();
		Log.d("TAG", "Log = " + log);
		this.mode = providerConfig.getMode();
		// 应用名称
		this.appName = getApplicationName(context);
		// 应用版本名
		this.appVersionName = getAppVersionName(context);
		// 应用版本号
		this.appVersionCode = getAppVersionCode(context);
		// The asset is opened twice: read once to test for blank content, then again to parse it.
		// Both streams are closed at the end of the try.
		try (InputStream blank = context.getAssets().open("CYPlatform.json");
				InputStream json = context.getAssets().open("CYPlatform.json")) {
			// Content made only of whitespace counts as blank: the constructor returns early and
			// appkey_param stays null without an error being thrown.
			if (inputStreamToString(blank).trim().length() == 0) {
				LogUtil.e("初始化 获取 CYPlatform.json 数据不存在");
				return;
			}
			// A JSON syntax error here, or any failure to open the asset, lands in the catch below
			// with the same null result.
			appkey_param = new Param(new JSONObject(inputStreamToString(json)));
		} catch (Exception e) {
			LogUtil.e("初始化 获取 CYPlatform.json 数据异常，请与demo内 CYPlatform.json 对比");
			e.printStackTrace();
		}

	}

	public boolean isInit() {
		return init;
	}
	
	public void initFailed(){
		this.init = false;
	}
	public Context getContext() {
		return context;
	}

	public JSONObject getPluginParam() {
		return pluginParam;
	}

	public boolean isLog() {
		return log;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public String getIp() {
		return ip;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public Mode getMode() {
		return mode;
	}

	public SdkConfig getSdkConfig() {
		return this.sdkConfig;
	}

	public Param getParam() {
		return param;
	}

	public Param getAppKParam() {
		return appkey_param;
	}

	private void setIp(String ip) {
		this.ip = ip;
	}

	public void attemptUpdateIp() {
	}
	
	public static boolean configLandscape(Activity activity) {
        int orientation = activity.getRequestedOrientation();
        // Only these two constants count; any other requested orientation, including unspecified,
        // sets the flag to false.
        landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        return landscape;
    }
	
    public boolean isLandscape() {
        return landscape;
    }

	private static String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	private static String getAppVersionName(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Falls back to the text unKnow when the package lookup fails.
		return packInfo == null ? "unKnow" : packInfo.versionName;
	}

	private static int getAppVersionCode(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		int appVersionCode = 0;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays 0 when the package info could not be read.
		if (packInfo != null) {
			appVersionCode = packInfo.versionCode;
		}
		return appVersionCode;
	}

	/**
	 * Reads the stream in 4096-byte chunks until read returns -1 and decodes all the bytes as
	 * UTF-8 only at the end, so a multi-byte character split across two chunks still decodes
	 * correctly.
	 */
	private static String inputStreamToString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] buffer = new byte[4096];
		while (true) {
			int read = inputStream.read(buffer, 0, buffer.length);
			if (read != -1) {
				baos.write(buffer, 0, read);
			} else {
				break;
			}
		}

		return new String(baos.toByteArray(), "utf-8");
	}
}
