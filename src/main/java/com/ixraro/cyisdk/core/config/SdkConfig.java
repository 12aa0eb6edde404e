/*
 * Holds SDK version numbers and feature switches read from JSON. newInstance first parses the
 * CYSdk.json asset. If that fails, it asks the ParentApk class by reflection for its SdkConfig and
 * marks the result with setParent(true). Callers can get null from newInstance, and single fields
 * keep their defaults when the JSON lacks them. The setters let any value be changed after
 * loading.
 */
package com.ixraro.cyisdk.core.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {
	/**
	 * True only for a config obtained through the reflection fallback in newInstance, or when a
	 * caller sets it with setParent.
	 */
	private boolean parent = false;
	
	private String versionName;
	private String channelVersion;
	private int versionCode;
	private int minSdkVersion;
	private int targetSdkVersion;
	
	private boolean callBackInCode;
	private boolean logout;
	private boolean switchUser;
	private boolean userCenter;
	private boolean serviceCenter;
	private boolean exitDialog;
	private boolean fbShare;
	private boolean fbInvite;
	
	/**
	 * Fields are read in the order written and one catch covers them all, so the first missing or
	 * mistyped key stops reading. For example, without minSdkVersion the version name, channel
	 * version and version code are set, while every later int stays 0 and every flag stays false.
	 */
	public SdkConfig(JSONObject jsonObject) {
		try {
			this.versionName = jsonObject.getString("versionName");
			this.channelVersion = jsonObject.getString("channelVersion");
			this.versionCode = jsonObject.getInt("versionCode");
			this.minSdkVersion = jsonObject.getInt("minSdkVersion");
			this.targetSdkVersion = jsonObject.getInt("targetSdkVersion");
			
			this.callBackInCode = jsonObject.getBoolean("callBackInCode");
			this.logout = jsonObject.getBoolean("logout");
			this.switchUser = jsonObject.getBoolean("switchUser");
			this.userCenter = jsonObject.getBoolean("userCenter");
			this.serviceCenter = jsonObject.getBoolean("serviceCenter");
			this.exitDialog = jsonObject.getBoolean("exitDialog");
			this.fbShare = jsonObject.getBoolean("fbShare");
			this.fbInvite = jsonObject.getBoolean("fbInvite");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isParent() {
		return parent;
	}

	public void setParent(boolean parent) {
		this.parent = parent;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getChannelVersion() {
		return channelVersion;
	}

	public void setChannelVersion(String channelVersion) {
		this.channelVersion = channelVersion;
	}

	public int getMinSdkVersion() {
		return minSdkVersion;
	}

	public void setMinSdkVersion(int minSdkVersion) {
		this.minSdkVersion = minSdkVersion;
	}

	public int getTargetSdkVersion() {
		return targetSdkVersion;
	}

	public void setTargetSdkVersion(int targetSdkVersion) {
		this.targetSdkVersion = targetSdkVersion;
	}

	public boolean isCallBackInCode() {
		return callBackInCode;
	}

	public void setCallBackInCode(boolean callBackInCode) {
		this.callBackInCode = callBackInCode;
	}

	public boolean isLogout() {
		return logout;
	}

	public void setLogout(boolean logout) {
		this.logout = logout;
	}

	public boolean isSwitchUser() {
		return switchUser;
	}

	public void setSwitchUser(boolean switchUser) {
		this.switchUser = switchUser;
	}

	public boolean isUserCenter() {
		return userCenter;
	}

	public void setUserCenter(boolean userCenter) {
		this.userCenter = userCenter;
	}

	public boolean isServiceCenter() {
		return serviceCenter;
	}

	public void setServiceCenter(boolean serviceCenter) {
		this.serviceCenter = serviceCenter;
	}

	public boolean isExitDialog() {
		return exitDialog;
	}

	public void setExitDialog(boolean exitDialog) {
		this.exitDialog = exitDialog;
	}

	public boolean isFbShare() {
		return fbShare;
	}

	public void setFbShare(boolean fbShare) {
		this.fbShare = fbShare;
	}

	public boolean isFbInvite() {
		return fbInvite;
	}

	public void setFbInvite(boolean fbInvite) {
		this.fbInvite = fbInvite;
	}

	public static SdkConfig newInstance(Context context){
		// Only an asset that cannot be opened or read, or text that is not a JSON object, reaches
		// the fallback; missing keys are absorbed inside the constructor.
		try (InputStream in = context.getAssets().open("CYSdk.json")) {
			String text = inputStreamToString(in);
			return new SdkConfig(new JSONObject(text));
		}catch(Exception e){
			SdkConfig parent = null;
			Class<?> parentApkClass;
			try {
				// Needs a public static no-argument getSdkConfig on that class, since it is looked
				// up with getMethod and invoked with a null receiver.
				parentApkClass = Class.forName("com.ixraro.mgp.sdk.platform.channel.ParentApk");
				Method method = parentApkClass.getMethod("getSdkConfig");
				parent =  (SdkConfig) method.invoke(null);
			} catch (Exception e1) {
				// A failure to find the class or method, or to invoke it, returns null, because
				// parent has not been assigned yet.
				return parent;
			}
			try{
				// If getSdkConfig returned null, this call throws, the exception is swallowed and
				// null is returned.
				parent.setParent(true);
			}catch(Exception ce){}
			return parent;
		}
	}
	
	/**
	 * Same chunked read as in PlatformConfig: the bytes are collected first and decoded as UTF-8
	 * once.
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
