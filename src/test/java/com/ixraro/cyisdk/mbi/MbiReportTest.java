/*
 * Checks that BI reports reach the server. This covers SDK events filtered by the server's
 * sdk_event switch, the one-time unique-id upload, the start and game events, and the zipped logs
 * uploaded when the game ends. @Before starts the game for every test, and each test inits with
 * "cygame" or through initSdk. Reports are read back from BiRoutes by path and matched on one
 * field. awaitEvent polls for them until they arrive.
 */
package com.ixraro.cyisdk.mbi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.mbi.util.SPUtils;
import com.ixraro.cyisdk.mbi.util.SystemUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.BiRoutes;
import standin.InitRoutes;

/** BI reports: SDK events and their server switch, the unique id, game events, the log upload. */
public class MbiReportTest extends SdkTestBase {

    private Activity activity;

    @Before
    public void startTheGame() {
        activity = startGame();
    }

    /**
     * Idles until a matching event exists, then searches again and returns the first match.
     */
    private static Map<String, String> awaitEvent(final String path, final String key, final String value) {
        idleUntil(key + "=" + value + " on " + path, () -> findEvent(path, key, value) != null);
        return findEvent(path, key, value);
    }

    /**
     * Returns the first event on the path whose key holds exactly this value, or null. An event
     * that lacks the key never matches, because value.equals(null) is false.
     */
    private static Map<String, String> findEvent(String path, String key, String value) {
        for (Map<String, String> event : BiRoutes.events(path)) {
            if (value.equals(event.get(key))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void sdkEventIsSentOrHeldBackByTheServerSwitch() throws Exception {
        // The switch turns login events off and pay events on, so only the pay event below may
        // arrive.
        InitRoutes.keyValues.put("sdk_event", "{\"init\":true,\"login\":false,\"pay\":true}");
        GameBridge.initSDK("cygame");
        awaitResult(400);

        MBILogManager.sendLoginSdkEvent(activity, EventType.LOGIN_GUEST.getStart(), null, "");
        MBILogManager.sendPaySdkEvent(activity, EventType.PAY.getEnd(), Collections.singletonList(EventTag.EXCEPTION),
                new ISDKException(4011, "no goods").toJSONString());
        Map<String, String> pay = awaitEvent("/httpsdk/sdk_event.html", "event", "pay_end");
        // The tag field joins the pay type's tag and EXCEPTION with a comma.
        assertEquals("pay,exception", pay.get("tag"));
        assertEquals(4011, new JSONObject(pay.get("content")).getInt("err_code"));
        assertEquals(SystemUtils.getDeviceId(activity), pay.get("deviceid"));
        assertEquals(SPUtils.getUniqueId(activity), pay.get("uuid"));
        // The login event was sent before the pay event that already arrived; the extra idle gives
        // it time to arrive too if the switch failed to hold it back.
        idleFor(300);
        assertEquals(null, findEvent("/httpsdk/sdk_event.html", "event", "login_guest_start"));
    }

    @Test
    public void uniqueIdIsUploadedOnceAndThenNoMore() {
        GameBridge.initSDK("cygame");
        // Waits for an upload that carries this device's unique id under the BI app key.
        Map<String, String> upload = awaitEvent("/httpsdk/uniqueid.html", "uniqueid", SPUtils.getUniqueId(activity));
        assertEquals("cyisdk-bi-key", upload.get("appkey"));
        // The flag is stored as the string "true" once the upload has succeeded.
        idleUntil("the uploaded flag", () -> "true".equals(SPUtils.getIsUploadUniqueId(activity)));

        endGame();
        initSdk();
        idleFor(300);
        // After a restart and a second init there is still only one upload, because the stored
        // flag stops a second one.
        assertEquals(1, BiRoutes.events("/httpsdk/uniqueid.html").size());
    }

    @Test
    public void startAndGameEventReachTheServer() {
        GameBridge.initSDK("cygame");
        Map<String, String> start = awaitEvent("/httpsdk/sdkstart.html", "code", "1003");
        assertEquals(SPUtils.getUniqueId(activity), start.get("uniqueid"));

        GameBridge.printGameEventLog("2001");
        Map<String, String> event = awaitEvent("/httpsdk/gameevent.html", "code", "2001");
        assertEquals("cyisdk-app-key", event.get("appkey"));
        assertEquals("1001", event.get("gamechannel"));
        assertEquals(SystemUtils.getDeviceId(activity), event.get("deviceid"));
    }

    @Test
    public void zippedLogsReachTheUploadServlet() {
        GameBridge.initSDK("cygame");
        // Waits for init to finish, so the game event below is written to the log that gets
        // uploaded.
        awaitResult(400);
        GameBridge.printGameEventLog("2002");
        // the game closes
        endGame();
        // Ending the game triggers the upload.
        idleUntil("an upload with game event 2002", () -> findUpload("|2002") != null);

        BiRoutes.Upload upload = findUpload("|2002");
        assertEquals("cyisdk-bi-key", upload.fields.get("appkey"));
    }

    /** The upload whose zipped gameevent.log has a line ending so. */
    private static BiRoutes.Upload findUpload(String lineEnd) {
        // Every file of every upload is unzipped, because the test does not know which upload or
        // file holds the log.
        for (BiRoutes.Upload upload : BiRoutes.uploads()) {
            for (byte[] zip : upload.files.values()) {
                String log = unzip(zip).get("gameevent.log");
                // Trimmed so that a trailing newline after the last line does not stop the match.
                if (log != null && log.trim().endsWith(lineEnd)) {
                    return upload;
                }
            }
        }
        return null;
    }

    private static Map<String, String> unzip(byte[] zip) {
        Map<String, String> files = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Each entry is read to its end as UTF-8; a later entry with the same name replaces
            // the earlier one in the map.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                files.put(entry.getName(), out.toString("UTF-8"));
            }
        } catch (IOException e) {
            // A zip that cannot be read fails the test instead of being silently skipped.
            throw new AssertionError(e);
        }
        return files;
    }
}
