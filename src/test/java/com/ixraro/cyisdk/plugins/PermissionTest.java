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
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.permission.CYISDKPermission;
import com.ixraro.cyisdk.permission.itf.OnPermissionListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Asking for permissions: granted, denied and explained, denied for good and sent to settings. */
public class PermissionTest extends SdkTestBase {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    private Activity activity;
    private String result;

    private final OnPermissionListener listener = new OnPermissionListener() {
        @Override
        public void onPermissonResult(List<String> granted, boolean isAllGranted) {
            result = "granted " + granted + " all=" + isAllGranted;
        }

        @Override
        public void onPermissionFail(List<String> failed, boolean isHasForeverPermission, boolean isCancelToSet) {
            result = "failed " + failed + " forever=" + isHasForeverPermission + " cancel=" + isCancelToSet;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(CAMERA, AUDIO);
        result = null;
    }

    private void ask(String... permissions) {
        CYISDKPermission.getInstance().requestPermission(activity, "Camera", "The camera takes photos.", "OK", "No",
                listener, permissions);
    }

    private void answer(String... permissions) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(CYISDKPermission.REQUEST_CODE_PERMISSION, request.requestCode);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        CYISDKPermission.getInstance().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Clicks a button of the explanation, which must be showing with the texts given. */
    private void click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("The camera takes photos.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        idleFor(0);
    }

    @Test
    public void grantedWhenThePlayerAllowsIt() {
        ask(CAMERA);
        assertNull(result);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        answer();
        assertEquals("granted [" + CAMERA + "] all=true", result);
    }

    @Test
    public void deniedIsExplainedAndAskedAgainOrReportedPartOrFailed() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        ask(CAMERA);
        answer();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        click(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        answer();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("failed [" + CAMERA + "] forever=false cancel=false", result);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        ask(CAMERA, AUDIO);
        shadowOf(activity.getApplication()).grantPermissions(AUDIO);
        answer();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("granted [" + AUDIO + "] all=false", result);
    }

    @Test
    public void deniedForGoodOffersTheSettingsPage() {
        ask(CAMERA);
        answer();
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction())) {
            settings = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        CYISDKPermission.getInstance().onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("failed [" + CAMERA + "] forever=true cancel=false", result);

        ask(CAMERA);
        answer();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("failed [" + CAMERA + "] forever=true cancel=true", result);

        ask(CAMERA);
        answer();
        click(DialogInterface.BUTTON_POSITIVE);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        CYISDKPermission.getInstance().onActivityResult(CYISDKPermission.REQUEST_CODE_SETTINGS, Activity.RESULT_CANCELED, null);
        assertEquals("granted [" + CAMERA + "] all=true", result);
        assertEquals(PackageManager.PERMISSION_GRANTED, activity.checkSelfPermission(CAMERA));
    }
}
