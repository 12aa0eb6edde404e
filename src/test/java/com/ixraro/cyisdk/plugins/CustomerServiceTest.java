/*
 * Checks that customer-service calls made through GameBridge reach the AIHelpSupport library. They
 * cover player info that logout clears, opening an entrance with or without a welcome message,
 * mapping language names to its codes, and appending critical operations to the log file it
 * uploads.
 */
package com.ixraro.cyisdk.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.game.unity.GameBridge;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Customer service: player info, opening the service, its language, the operation log, logout. */
public class CustomerServiceTest extends PluginsTestBase {

    @Test
    public void playerInfoReachesTheSupportSdkUntilLogout() {
        GameBridge.setCustomerInfo("{\"userId\":\"u1\",\"userName\":\"Hero\",\"serverId\":\"s1\",\"userTags\":\"vip\",\"extend\":{\"level\":9}}");
        assertEquals("u1", AIHelpSupport.getUserId());
        assertEquals("Hero", AIHelpSupport.getUserConfig().getUserName());
        assertEquals("s1", AIHelpSupport.getUserConfig().getServerId());
        assertEquals("vip", AIHelpSupport.getUserConfig().getUserTags());
        // The extend object is passed on as its JSON text as custom data.
        assertEquals("{\"level\":9}", AIHelpSupport.getUserConfig().getCustomData());
        GameBridge.logout();
        // Logout clears both the user id and the whole user config.
        assertNull(AIHelpSupport.getUserId());
        assertNull(AIHelpSupport.getUserConfig());
    }

    @Test
    public void enteringOpensTheEntranceWithItsWelcome() {
        GameBridge.enterCustomerService("E1", "Hello");
        // The session is closed in finally so a failed assertion doesn't leave it showing for the
        // calls that follow.
        try {
            assertEquals("E1", AIHelpSupport.getShownConfig().getEntranceId());
            assertEquals("Hello", AIHelpSupport.getShownConfig().getWelcomeMessage());
            // directReturnFromSomeMethod calls a plugin method by name and returns its answer as a
            // string, here "true" while the session is open.
            assertEquals("true", CYISDKPluginsManager.getInstance()
                    .directReturnFromSomeMethod("AiHelpPlugin", "isShowingCustomerService", ""));
        } finally {
            AIHelpSupport.closeSession();
        }
        GameBridge.enterCustomerService("E2", "");
        AIHelpSupport.closeSession();
        assertEquals("E2", AIHelpSupport.getShownConfig().getEntranceId());
        // An empty welcome message is passed on as null, not as "".
        assertNull(AIHelpSupport.getShownConfig().getWelcomeMessage());
    }

    @Test
    public void languageNamesMapToTheSupportSdkCodes() {
        GameBridge.setCustomerServiceLanguage("JAPANESE");
        assertEquals("ja", AIHelpSupport.getLanguage());
        GameBridge.setCustomerServiceLanguage("CHINESE_TRADITIONAL");
        assertEquals("zh-TW", AIHelpSupport.getLanguage());
        GameBridge.setCustomerServiceLanguage("japanese");
        // Lower-case "japanese" is not mapped, so the language stays zh-TW from the call before.
        assertEquals("zh-TW", AIHelpSupport.getLanguage());
    }

    @Test
    public void criticalOperationsGoToTheLogTheSupportSdkUploads() throws Exception {
        GameBridge.recordCriticalOperationLogOnCustomreService("bought sword");
        GameBridge.recordCriticalOperationLogOnCustomreService("sold shield");
        // Each record is a line ending in a space and its text, newest last, so the two records
        // are the final two lines.
        String log = new String(Files.readAllBytes(new File(AIHelpSupport.getUploadLogPath()).toPath()), StandardCharsets.UTF_8);
        String[] lines = log.split("\n");
        assertTrue(lines[lines.length - 2].endsWith(" bought sword"));
        assertTrue(lines[lines.length - 1].endsWith(" sold shield"));
    }
}
