/*
 * Drives the SDK's permission flow through GameBridge.permissionReRequest and plays the system's
 * part by hand. answer() replies with each permission's current state, and click() presses a
 * button on the explanation dialog. Both camera and audio start denied, and rationale flags and
 * grants decide whether the SDK explains, asks again or offers the settings page. Outcomes come
 * back under codes 1201 to 1205, with grantedJson or deniedJson lists.
 */
package com.ixraro.cyisdk.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.TextView;

import com.ixraro.cyisdk.game.unity.GameBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Asking for permissions: granted, denied and explained, denied for good and sent to settings. */
public class PermissionTest extends PluginsTestBase {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    @Before
    public void denyAll() {
        // Both are denied before every test, so each request starts from refusal.
        shadowOf(activity.getApplication()).denyPermissions(CAMERA, AUDIO);
    }

    private void ask(String... permissions) {
        // Cleared so list() reads only this request's answer.
        UnityPlayer.clearMessages();
        // Arguments are title, explanation, positive label, negative label, then the permissions.
        GameBridge.permissionReRequest("Camera", "The camera takes photos.", "OK", "No", permissions);
    }

    /** The system's answer: each permission as it now stands. */
    private void answer() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // The current state is read, so a grant made by the test before answer() counts as
            // given.
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Clicks a button of the explanation, which must be showing with the texts given. */
    private void click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("The camera takes photos.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // idleFor(0) runs the main-looper tasks the click posted.
        idleFor(0);
    }

    private static JSONArray list(int code, String key) {
        return awaitResult(code).optJSONObject("data").optJSONArray(key);
    }

    @Test
    public void grantedWhenThePlayerAllowsIt() {
        ask(CAMERA);
        // Nothing is answered until the system replies.
        assertNull(findResult(1201));
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        answer();
        assertEquals(CAMERA, list(1201, "grantedJson").optString(0));
    }

    @Test
    public void deniedIsExplainedAndAskedAgainOrReportedPartOrFailed() {
        // With the rationale flag set, a denial shows the explanation. Positive asks again as a
        // new request, while negative ends with the camera listed under 1203.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        ask(CAMERA);
        answer();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        click(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        answer();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(CAMERA, list(1203, "deniedJson").optString(0));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        ask(CAMERA, AUDIO);
        shadowOf(activity.getApplication()).grantPermissions(AUDIO);
        answer();
        click(DialogInterface.BUTTON_NEGATIVE);
        // Audio granted and camera denied, then declining, gives 1202 with only audio in
        // grantedJson. The slash appears escaped as \/ because that is how org.json writes it.
        assertEquals("[\"" + AUDIO.replace("/", "\\/") + "\"]", list(1202, "grantedJson").toString());
    }

    @Test
    public void deniedForGoodOffersTheSettingsPage() {
        // No rationale flag means denied for good, so positive opens the app's details page in
        // settings. Other activities started for result before it are skipped by the loop.
        ask(CAMERA);
        answer();
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction())) {
            settings = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        // Returning from settings still denied answers 1204.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(CAMERA, list(1204, "deniedJson").optString(0));

        ask(CAMERA);
        answer();
        // Declining the offer to open settings answers 1205.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(CAMERA, list(1205, "deniedJson").optString(0));

        ask(CAMERA);
        answer();
        click(DialogInterface.BUTTON_POSITIVE);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // Granting while in settings and then returning answers 1201 with the camera granted.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(CAMERA, list(1201, "grantedJson").optString(0));
    }
}
