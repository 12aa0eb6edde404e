package com.ixraro.cyisdk.core.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;

import org.json.JSONObject;

/**
 * Delivers results through a Handler on the constructing thread if that thread has a Looper.
 * Otherwise it calls back synchronously on the thread calling handleResult.
 */
public abstract class CYISDKCallback<T> {
	private CallbackHandler mHander;
	private boolean syncCallback = false;

	public CYISDKCallback() {
		// The delivery mode is fixed at construction time, not per call.
		if (Looper.myLooper() == null) {
			syncCallback = true;
		} else {
			syncCallback = false;
			mHander = new CallbackHandler();
		}
	}

	/**
	 * Code 0 means success, and msg is cast unchecked to T, so T is expected to be String. Any
	 * other code becomes an ISDKException carrying that code.
	 */
	public void handleResult(int code, String msg) {
		if (syncCallback) {
			if (code == ReturnCodeConstants.SUCCESS) {
				this.onSuccess((T) msg);
			} else {
				this.onFailuer(new ISDKException(code, msg));
			}
		} else {
			Message message = new Message();
			message.what = code;
			message.obj = msg;
			mHander.sendMessage(message);
		}
	}

	public abstract void onSuccess(T t);

	public abstract void onFailuer(ISDKException exception);

	// Step hooks of the init flow; each start is followed by its end, whose exception is null when
	// the step passed. They do nothing unless overridden.
	public void onNewVersionStart() {
	}

	public void onNewVersionEnd(ISDKException e) {
	}

	public void onSdkEventSwitch(JSONObject object) {
	}

	public void onPrivacyStart() {
	}

	public void onPrivacyEnd(ISDKException e) {
	}

	public void onUpdateStart() {
	}

	public void onUpdateEnd(ISDKException e) {
	}

	public void onSysQueryStart() {
	}

	public void onSysQueryEnd(ISDKException e) {
	}

	private class CallbackHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ReturnCodeConstants.SUCCESS) {
				onSuccess((T) msg.obj);
			} else {
				onFailuer(new ISDKException(msg.what, (String) msg.obj));
			}
		}
	}
}
