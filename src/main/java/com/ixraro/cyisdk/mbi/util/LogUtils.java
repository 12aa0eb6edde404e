/*
 * Builds MBI log lines and appends them to files. Each get*Content method only fixes the order of
 * its event fields and passes them to getContent, which adds the common header and cleans each
 * field. The caller then passes the resulting line to printLogContent, which appends it to the
 * named file in the game log directory. Readers of the logs rely on field position, so changing
 * the argument order of any getter changes the meaning of its lines.
 */
package com.ixraro.cyisdk.mbi.util;

import android.content.Context;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * MBI日志文件：每条日志一行，字段以 "|" 分隔。
 * 行首为 时间|BI appkey|设备ID|唯一ID|游戏渠道|游戏版本|系统，之后是各事件自己的字段。
 */
public class LogUtils {

    /**
     * Only the event fields are cleaned of this character; the header values are appended as they
     * are.
     */
    private static final String SEPARATOR = "|";

    /**
     * Each field goes through String.valueOf, so null becomes "null" and numbers print in Java
     * form. For example, fields (1, 9.99f, "u1") add "|1|9.99|u1" after the header.
     */
    private static String getContent(Context context, Object... fields) {
        StringBuilder sb = new StringBuilder();
        // The header is read fresh on every call, so an APP_KEY set later by init shows up on
        // later lines.
        sb.append(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"))
                .append(SEPARATOR).append(MBIConstant.APP_KEY)
                .append(SEPARATOR).append(SystemUtils.getDeviceId(context))
                .append(SEPARATOR).append(SPUtils.getUniqueId(context))
                .append(SEPARATOR).append(AppInfoUtil.getMediaChannelID())
                .append(SEPARATOR).append(SystemUtils.getAppVersionName(context))
                .append(SEPARATOR).append(MBIConstant.OS);
        for (Object field : fields) {
            // 字段里的换行和分隔符会破坏一行一条的格式
            sb.append(SEPARATOR).append(String.valueOf(field).replaceAll("[\\r\\n|]", " "));
        }
        return sb.toString();
    }

    /**
     * 在游戏日志目录下的文件末尾追加一行，失败返回 false
     */
    public static boolean printLogContent(Context context, String content, String fileName) {
        // The directory is read at call time, so each line goes to whatever path MBIConstant holds
        // at that moment.
        File dir = new File(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
        // Failing to create the directory returns false without logging anything.
        if (!FileUtils.createMemoryOrSDCardDir(context, dir.getPath())) {
            return false;
        }
        try {
            // Opens in append mode and closes again on every call, so nothing stays buffered
            // between lines.
            OutputStream out = new FileOutputStream(new File(dir, fileName), true);
            try {
                // Written as UTF-8 with a single "\n" terminator, which is what keeps one event
                // per line.
                out.write((content + "\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            MBILog.getInstance().e(e);
            return false;
        }
    }

    public static String getActiveContent(Context context) {
        // Product and model are joined with a space into one field.
        return getContent(context, SystemUtils.getSystemVersion(), SystemUtils.getProduct() + " " + SystemUtils.getModel());
    }

    /**
     * Fields in order: SDK version, OS version, product and model, language, time zone.
     */
    public static String getSDKStartContent(Context context) {
        return getContent(context, MBIConstant.SDK_VER, SystemUtils.getSystemVersion(),
                SystemUtils.getProduct() + " " + SystemUtils.getModel(), SystemUtils.getDeviceLanguage(),
                SystemUtils.getDeviceTimeZone());
    }

    /**
     * Status and price are printed as numbers; for example, a price of 0.99f appears as "0.99".
     */
    public static String getRechargeButContent(Context context, int status, float price, String uid) {
        return getContent(context, status, price, uid);
    }

    public static String getInvitationButContent(Context context, String uid, String locationId) {
        return getContent(context, uid, locationId);
    }

    public static String getInvitationContent(Context context, String inviteId, int count, String uid, String locationId) {
        return getContent(context, inviteId, count, uid, locationId);
    }

    public static String getAdwordsContent(Context context, String referrer) {
        return getContent(context, referrer);
    }

    public static String getTokenContent(Context context, String uid) {
        return getContent(context, uid);
    }

    /**
     * Eight fields, written exactly in parameter order.
     */
    public static String getBindContent(Context context, String pid, String uid, String result, String bind,
                                        String name, String email, String gender, String ageRange) {
        return getContent(context, pid, uid, result, bind, name, email, gender, ageRange);
    }

    public static String getUnBindContent(Context context, String pid, String uid, String result, String unbind) {
        return getContent(context, pid, uid, result, unbind);
    }

    public static String getSwitchContent(Context context, String pid, String uid, String changeId) {
        return getContent(context, pid, uid, changeId);
    }

    public static String getGameEventContent(Context context, String code) {
        return getContent(context, code);
    }

    public static String getOpenBannerContent(Context context, String bannerId, String uid, String bannerId2,
                                              String isOperation, String isDelay) {
        return getContent(context, bannerId, uid, bannerId2, isOperation, isDelay);
    }

    public static String getClickBannerContent(Context context, String bannerId, String uid, String bannerId2) {
        return getContent(context, bannerId, uid, bannerId2);
    }

    /**
     * The share, finish-share and ask-help lines all have the same layout, so nothing in the line
     * itself tells them apart.
     */
    public static String getShareContent(Context context, String locationId, String platform, String uid) {
        return getContent(context, locationId, platform, uid);
    }

    public static String getFinishShareContent(Context context, String locationId, String platform, String uid) {
        return getContent(context, locationId, platform, uid);
    }

    public static String getAskHelpContent(Context context, String locationId, String platform, String uid) {
        return getContent(context, locationId, platform, uid);
    }

    public static String getAnswerHelpContent(Context context, String locationId, String platform, String uid,
                                              String externalUid) {
        return getContent(context, locationId, platform, uid, externalUid);
    }

    public static String getPageBut(Context context, String pageId, String buttonId, String codeId, String uid) {
        return getContent(context, pageId, buttonId, codeId, uid);
    }

    /**
     * 崩溃日志：事件、错误类型、SDK启动时间（0 为未启动）
     */
    public static String getCrashErrorContent(Context context, String event, String errortype, long startTime) {
        // startTime is printed as plain decimal milliseconds.
        return getContent(context, event, errortype, startTime);
    }
}
