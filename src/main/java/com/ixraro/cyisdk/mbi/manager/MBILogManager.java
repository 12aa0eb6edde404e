/*
 * Static entry point for the SDK's BI logging. Each print method first passes check, then queues a
 * task on a single-thread executor; the task builds one log line through LogUtils and writes it to
 * a named .log file, building and writing it once more if the first write returns false. init must
 * run before any print call, because check rejects calls while the executor is null or the log
 * directory name is empty. onDestroy shuts the executor down and nulls it, so later print calls
 * are dropped until init runs again. Six static switches, filled from a JSON object, decide which
 * SDK events go to SdkEventManager. The feedback, order, deeplink and ad-callback methods build
 * string maps and hand them to MbiHttpLogManager on the caller's thread.
 */
package com.ixraro.cyisdk.mbi.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;
import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.mbi.sdkevent.SdkEvent;
import com.ixraro.cyisdk.mbi.sdkevent.SdkEventManager;
import com.ixraro.cyisdk.mbi.sdkevent.dispatch.BindSdkEvent;
import com.ixraro.cyisdk.mbi.sdkevent.dispatch.ExtendSdkEvent;
import com.ixraro.cyisdk.mbi.sdkevent.dispatch.InitSdkEvent;
import com.ixraro.cyisdk.mbi.sdkevent.dispatch.LoginSdkEvent;
import com.ixraro.cyisdk.mbi.sdkevent.dispatch.PaySdkEvent;
import com.ixraro.cyisdk.mbi.sdkevent.dispatch.ShareSdkEvent;
import com.ixraro.cyisdk.mbi.util.LogUtils;
import com.ixraro.cyisdk.mbi.util.SPUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MBILogManager {
    /**
     * Shared debug and error logger for this class; every failure path below reports through it
     * rather than throwing to the caller.
     */
    private static final MBILog log = MBILog.getInstance();
    /**
     * Created lazily by init and shut down and nulled by onDestroy; check treats null as "not
     * initialised". With one thread, queued tasks run one at a time in submission order, so two
     * writes from this class never run at once.
     */
    private static ExecutorService pool = null;
    /**
     * Read only inside the printCrashErrorLog task, at the moment the task runs rather than when
     * it was queued; it stays 0 unless some caller assigns it.
     */
    public static long startTime = 0;

    /**
     * Only the init switch starts enabled. Init start and end events bypass it entirely (see
     * sendInitSdkEvent). Every switch is overwritten by setSdkEventSwitch.
     */
    private static boolean INIT_SDK_EVENT_SWITCH = true;
    private static boolean LOGIN_SDK_EVENT_SWITCH = false;
    private static boolean BIND_SDK_EVENT_SWITCH = false;
    private static boolean SHARE_SDK_EVENT_SWITCH = false;
    private static boolean PAYSDK_EVENT_SWITCH = false;
    private static boolean EXTEND_SDK_EVENT_SWITCH = false;

    /**
     * 打印日志初始化
     *
     * @param context
     */
    private static void init(final Context context) {
        // Sets up the base path before the executor exists, so the directory is prepared before
        // any queued write can run.
        MBIConstant.DIR.initBasePath(context);
        // A repeated init keeps the existing executor, so tasks already queued stay on the same
        // single thread and keep their order.
        if (pool == null) {
            pool = Executors.newSingleThreadExecutor();
        }
        log.d("MBILogManager init finish");
    }

    /**
     * @param context
     * @param mbiKey
     */
    public static void init(Activity context, String mbiKey) {
        // Local setup runs first, so the executor exists by the time MBIServiceManager is
        // initialised with the given key and the app key and URL from AppInfoUtil.
        init(context);
        MBIServiceManager.getInstance().init(context, mbiKey, true, AppInfoUtil.getBIAppKey(), AppInfoUtil.getMBIUrl(), null);
    }

    /**
     * Returns null before init and after onDestroy; callers must handle that.
     */
    public static ExecutorService getExecutorService() {
        return pool;
    }

    /**
     * 判断是否进行打印日志的操作
     *
     * @param context
     * @return
     */
    private static boolean check(final Context context) {
        // Three gates, checked in order: a null context, an empty log directory name, then a
        // missing executor. The first that fails logs its reason and returns false, and the
        // calling method then returns silently with nothing queued.
        if (context == null) {
            log.e("printLog context is null");
            return false;
        }
        // The directory name is read from MBIServiceManager, so it is only available once that
        // manager has been set up through the public init.
        if (TextUtils.isEmpty(MBIServiceManager.getLogDirName())) {
            log.e("MBIServiceManager.setLogDirName() is null");
            return false;
        }
        if (pool == null) {
            log.e("MBILogManager ExecutorService is null");
            return false;
        }
        return true;
    }

    /**
     * 激活日志
     *
     * @param context
     */
    public static void printActiveLog(final Context context) {
        if (!check(context)) {
            return;
        }
        // The runnable captures the context, so it is kept reachable until the task has run.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Content is built on the worker thread at run time, not when the call is
                    // made.
                    String active_str = LogUtils.getActiveContent(context);
                    // If the first write returns false, the content is built again rather than
                    // reused, so anything LogUtils reads while building it is read afresh. The
                    // second result is ignored, so there are at most two attempts. An exception
                    // from either step is caught and logged inside the task and never reaches the
                    // executor.
                    if (!LogUtils.printLogContent(context, active_str, "active.log")) {
                        active_str = LogUtils.getActiveContent(context);
                        LogUtils.printLogContent(context, active_str, "active.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 启动日志
     *
     * @param context
     */
    public static void printSDKStartLog(final Context context) {
        if (!check(context)) {
            return;
        }
        // The HTTP start action fires on the caller's thread before the file write is queued, so
        // it does not depend on whether the write succeeds. It does still require check to pass.
        MbiHttpLogManager.startAction(context);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same two-attempt pattern as printActiveLog, writing to sdkstart.log.
                    String sdkstart_str = LogUtils.getSDKStartContent(context);
                    if (!LogUtils.printLogContent(context, sdkstart_str, "sdkstart.log")) {
                        sdkstart_str = LogUtils.getSDKStartContent(context);
                        LogUtils.printLogContent(context, sdkstart_str, "sdkstart.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 充值日志
     *
     * @param context
     * @param status
     * @param price
     */
    public static void printRechargeButLog(final Context context, final int status, final String price, final String uid) {
        // The status is passed as is, and price is parsed on the worker thread, not on the
        // caller's.
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    float price_float;
                    if (!StringUtils.isEmpty(price)) {
                        // A non-numeric price throws NumberFormatException here. The catch below
                        // logs it, and rechargebut.log gets no line for this call.
                        price_float = Float.parseFloat(price);
                    } else {
                        // An empty or null price is recorded as -1.0.
                        price_float = -1.0f;
                    }
                    // status and uid go to LogUtils unchanged. For example, a price of "6.99"
                    // arrives here as 6.99f, and an empty price arrives as -1.0f.
                    String rechargebut_str = LogUtils.getRechargeButContent(context, status, price_float, uid);
                    // Both attempts use the same parsed price; only the content string is rebuilt.
                    if (!LogUtils.printLogContent(context, rechargebut_str, "rechargebut.log")) {
                        rechargebut_str = LogUtils.getRechargeButContent(context, status, price_float, uid);
                        LogUtils.printLogContent(context, rechargebut_str, "rechargebut.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 邀请按钮点击日志
     *
     * @param context
     * @param uid
     * @param locationId
     */
    public static void printInvitationButLog(final Context context, final String uid, final String locationId) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Writes to invitationbut.log; uid and locationId are passed through without
                    // any validation.
                    String invitationbut_str = LogUtils.getInvitationButContent(context, uid, locationId);
                    if (!LogUtils.printLogContent(context, invitationbut_str, "invitationbut.log")) {
                        invitationbut_str = LogUtils.getInvitationButContent(context, uid, locationId);
                        LogUtils.printLogContent(context, invitationbut_str, "invitationbut.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 邀请日志
     *
     * @param context
     * @param inviteId
     * @param count
     * @param uid
     * @param locationId
     */
    public static void printInvitationLog(final Context context, final String inviteId, final int count, final String uid, final String locationId) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // count is passed as given, so zero or negative values reach the log line
                    // unchanged.
                    String invitation_str = LogUtils.getInvitationContent(context, inviteId, count, uid, locationId);
                    if (!LogUtils.printLogContent(context, invitation_str, "invitation.log")) {
                        invitation_str = LogUtils.getInvitationContent(context, inviteId, count, uid, locationId);
                        LogUtils.printLogContent(context, invitation_str, "invitation.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 激活广告日志
     *
     * @param context
     */
    public static void printAdwordsLog(final Context context) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeps two seconds before reading the stored referrer. Because the pool has
                    // only one thread, every task queued after this one waits those two seconds as
                    // well.
                    Thread.sleep(2000);
                    String referrer = SPUtils.getReferrerSP(context);
                    // With no stored referrer nothing is written, and the early return leaves the
                    // stored value untouched.
                    if (TextUtils.isEmpty(referrer)) {
                        return;
                    }
                    log.d("referrer:" + referrer);
                    String adactive_str = LogUtils.getAdwordsContent(context, referrer);
                    // The stored referrer is cleared only after a successful write, whether on the
                    // first or the second attempt. If both attempts fail, or an exception is
                    // thrown, it stays stored, so a later call can log it again.
                    if (!LogUtils.printLogContent(context, adactive_str, "adactive.log")) {
                        adactive_str = LogUtils.getAdwordsContent(context, referrer);
                        if (LogUtils.printLogContent(context, adactive_str, "adactive.log")) {
                            SPUtils.setReferrerSP(context, "");
                        }
                    } else {
                        SPUtils.setReferrerSP(context, "");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 获取token日志
     *
     * @param context
     * @param uid
     */
    public static void printGetTokenLog(final Context context, final String uid) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Writes to gettoken.log with the uid as given.
                    String gettoken_str = LogUtils.getTokenContent(context, uid);
                    if (!LogUtils.printLogContent(context, gettoken_str, "gettoken.log")) {
                        gettoken_str = LogUtils.getTokenContent(context, uid);
                        LogUtils.printLogContent(context, gettoken_str, "gettoken.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 平台账号绑定
     *
     * @param context
     * @param pid
     * @param uid
     * @param bindResult
     * @param bind
     * @param name
     * @param email
     * @param gender
     * @param ageRange
     */
    public static void printBindLog(final Context context, final String pid, final String uid, final String bindResult,
                                    final String bind, final String name, final String email, final String gender, final String ageRange) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The nine values are forwarded to LogUtils in this exact order, so reordering
                    // the parameters here changes which field each value lands in.
                    String bindAccount_str = LogUtils.getBindContent(context, pid, uid, bindResult, bind,
                            name, email, gender, ageRange);
                    if (!LogUtils.printLogContent(context, bindAccount_str, "bindplatid.log")) {
                        bindAccount_str = LogUtils.getBindContent(context, pid, uid, bindResult, bind,
                                name, email, gender, ageRange);
                        LogUtils.printLogContent(context, bindAccount_str, "bindplatid.log");
                    }
                } catch (Exception exception) {
                    log.e(exception);
                }
            }
        });
    }


    /**
     * 解绑平台账号
     *
     * @param context
     * @param pid
     * @param uid
     * @param unbindResult
     * @param unbind
     */
    public static void printUnBindLog(final Context context, final String pid, final String uid, final String unbindResult,
                                      final String unbind) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Mirrors printBindLog with the unbind fields, writing to unbindplatid.log.
                    String unbindAccount_str = LogUtils.getUnBindContent(context, pid, uid, unbindResult, unbind);
                    if (!LogUtils.printLogContent(context, unbindAccount_str, "unbindplatid.log")) {
                        unbindAccount_str = LogUtils.getUnBindContent(context, pid, uid, unbindResult, unbind);
                        LogUtils.printLogContent(context, unbindAccount_str, "unbindplatid.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 平台账号切换
     *
     * @param context
     * @param pid
     * @param uid
     * @param changeId
     */
    public static void printSwitchLog(final Context context, final String pid, final String uid, final String changeId) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Writes to changeplatid.log; pid, uid and changeId are passed through
                    // unchanged.
                    String changeplatid_str = LogUtils.getSwitchContent(context, pid, uid, changeId);
                    if (!LogUtils.printLogContent(context, changeplatid_str, "changeplatid.log")) {
                        changeplatid_str = LogUtils.getSwitchContent(context, pid, uid, changeId);
                        LogUtils.printLogContent(context, changeplatid_str, "changeplatid.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 游戏内事件统计
     *
     * @param context
     * @param s
     */
    public static void printGameEventLog(final Context context, final String s) {
        if (!check(context)) {
            return;
        }
        // As with the start log, the HTTP game event is sent on the caller's thread before the
        // file task is queued, so a failed file write does not stop it.
        MbiHttpLogManager.gameEventAction(context, s);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The same string s feeds both the HTTP action above and the file line built
                    // here.
                    String gameevent_str = LogUtils.getGameEventContent(context, s);
                    if (!LogUtils.printLogContent(context, gameevent_str, "gameevent.log")) {
                        gameevent_str = LogUtils.getGameEventContent(context, s);
                        LogUtils.printLogContent(context, gameevent_str, "gameevent.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * banner展示
     *
     * @param context
     * @param bannerId
     * @param uid
     * @param bannerId2
     * @param isOperation
     * @param isDelay
     */
    public static void printBannerOpenLog(final Context context, final String bannerId, final String uid,
                                          final String bannerId2, final String isOperation, final String isDelay) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Writes to banner.log. isOperation and isDelay are strings here and are
                    // forwarded without conversion.
                    String banner_str = LogUtils.getOpenBannerContent(context, bannerId, uid, bannerId2,
                            isOperation, isDelay);
                    if (!LogUtils.printLogContent(context, banner_str, "banner.log")) {
                        banner_str = LogUtils.getOpenBannerContent(context, bannerId, uid, bannerId2,
                                isOperation, isDelay);
                        LogUtils.printLogContent(context, banner_str, "banner.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * banner按钮点击
     *
     * @param context
     * @param bannerId
     * @param uid
     * @param bannerId2
     */
    public static void printBannerClickLog(final Context context, final String bannerId, final String uid, final String bannerId2) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Click counterpart of printBannerOpenLog, writing to bannerbut.log without
                    // the isOperation and isDelay fields.
                    String banner_but_str = LogUtils.getClickBannerContent(context, bannerId, uid, bannerId2);
                    if (!LogUtils.printLogContent(context, banner_but_str, "bannerbut.log")) {
                        banner_but_str = LogUtils.getClickBannerContent(context, bannerId, uid, bannerId2);
                        LogUtils.printLogContent(context, banner_but_str, "bannerbut.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 分享点击
     *
     * @param context
     * @param locationId
     * @param platform
     * @param uid
     */
    public static void printShareLog(final Context context, final String locationId, final String platform, final String uid) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The share, finish-share, ask-help and answer-help methods take the same
                    // locationId, platform and uid and differ only in the LogUtils builder and the
                    // target file.
                    String share_but_str = LogUtils.getShareContent(context, locationId, platform, uid);
                    if (!LogUtils.printLogContent(context, share_but_str, "share.log")) {
                        share_but_str = LogUtils.getShareContent(context, locationId, platform, uid);
                        LogUtils.printLogContent(context, share_but_str, "share.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 分享完成
     *
     * @param context
     * @param locationId
     * @param platform
     * @param uid
     */
    public static void printFinishShareLog(final Context context, final String locationId, final String platform, final String uid) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Writes to finishshare.log.
                    String f_share_but_str = LogUtils.getFinishShareContent(context, locationId, platform, uid);
                    if (!LogUtils.printLogContent(context, f_share_but_str, "finishshare.log")) {
                        f_share_but_str = LogUtils.getFinishShareContent(context, locationId, platform, uid);
                        LogUtils.printLogContent(context, f_share_but_str, "finishshare.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 求助点击
     *
     * @param context
     * @param locationId
     * @param platform
     * @param uid
     */
    public static void printAskHelpLog(final Context context, final String locationId, final String platform, final String uid) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Writes to askhelp.log.
                    String ask_help_but_str = LogUtils.getAskHelpContent(context, locationId, platform, uid);
                    if (!LogUtils.printLogContent(context, ask_help_but_str, "askhelp.log")) {
                        ask_help_but_str = LogUtils.getAskHelpContent(context, locationId, platform, uid);
                        LogUtils.printLogContent(context, ask_help_but_str, "askhelp.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 答助点击
     *
     * @param context
     * @param locationId
     * @param platform
     * @param uid
     * @param externalUid
     */
    public static void printAnswerHelpLog(final Context context, final String locationId, final String platform, final String uid,
                                          final String externalUid) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Adds externalUid after the three shared fields and writes to answerhelp.log.
                    String answer_help_but_str = LogUtils.getAnswerHelpContent(context, locationId, platform, uid, externalUid);
                    if (!LogUtils.printLogContent(context, answer_help_but_str, "answerhelp.log")) {
                        answer_help_but_str = LogUtils.getAnswerHelpContent(context, locationId, platform, uid, externalUid);
                        LogUtils.printLogContent(context, answer_help_but_str, "answerhelp.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 页面按钮日志上报
     *
     * @param context
     * @param pageId
     * @param buttonId
     * @param codeId
     * @param uid
     */
    public static void printPageButLog(final Context context, final String pageId, final String buttonId, final String codeId,
                                       final String uid) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // pageId, buttonId, codeId and uid go to LogUtils in this order and are
                    // written to pagebut.log.
                    String page_but_str = LogUtils.getPageBut(context, pageId, buttonId, codeId, uid);
                    if (!LogUtils.printLogContent(context, page_but_str, "pagebut.log")) {
                        page_but_str = LogUtils.getPageBut(context, pageId, buttonId, codeId, uid);
                        LogUtils.printLogContent(context, page_but_str, "pagebut.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 闪退及错误上报
     *
     * @param context
     * @param event
     * @param errortype
     */
    public static void printCrashErrorLog(final Context context, final String event, final String errortype) {
        if (!check(context)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // startTime is read when the task runs, so a value assigned after the call but
                    // before execution is the one recorded.
                    String crasherror_str = LogUtils.getCrashErrorContent(context, event, errortype, startTime);
                    if (!LogUtils.printLogContent(context, crasherror_str, "crasherror.log")) {
                        crasherror_str = LogUtils.getCrashErrorContent(context, event, errortype, startTime);
                        LogUtils.printLogContent(context, crasherror_str, "crasherror.log");
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * 释放服务并关闭线程池
     *
     * @param context
     */
    public static void onDestroy(Context context) {
        // The service is released before the executor. shutdown still runs tasks that are already
        // queued but accepts no new ones, and nulling pool makes check reject later print calls
        // until init creates a new executor.
        MBIServiceManager.getInstance().onDestroy(context);
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
    }

    /**
     * 启动时获取唯一值
     *
     * @param context
     */
    public static void startUniqueId(Context context) {
        // Only the exact string "false" triggers the request; any other stored value skips it.
        if (SPUtils.getIsUploadUniqueId(context).equals("false")) {
            MbiHttpLogManager.startUinqueIdAction(context);
        }
    }

    //=========================================SDK事件上报开关 start========================================================

    public static void setSdkEventSwitch(JSONObject switchData) {
        // Logs the whole switch object, including null.
        MBILog.getInstance().d("SdkEventSwitch = " + switchData);
        // A null object leaves every switch at its previous value.
        if (null != switchData) {
            try {
                // optBoolean yields false for a missing key, so any key absent from the object
                // turns its switch off. For example, {"login":true} enables login only and
                // disables init as well, even though init starts enabled.
                INIT_SDK_EVENT_SWITCH = switchData.optBoolean("init");
                LOGIN_SDK_EVENT_SWITCH = switchData.optBoolean("login");
                BIND_SDK_EVENT_SWITCH = switchData.optBoolean("bind");
                SHARE_SDK_EVENT_SWITCH = switchData.optBoolean("share");
                PAYSDK_EVENT_SWITCH = switchData.optBoolean("pay");
                EXTEND_SDK_EVENT_SWITCH = switchData.optBoolean("extend");
            } catch (Exception e) {
                MBILog.getInstance().e(e);
            }
        }
    }

    public static void sendInitSdkEvent(Context mContext, String event, List<EventTag> eventTags, String content) {
        // Unlike the other send methods, this one logs before deciding whether to send, so
        // suppressed init events still appear in the debug log.
        MBILog.getInstance().d("sendInitSdkEvent eventName: " + event +", content: "+ content);
        // The INIT_SDK start and end events are always sent, whatever the switch says; any other
        // init event needs INIT_SDK_EVENT_SWITCH. A null event throws NullPointerException here.
        if(event.equals(EventType.INIT_SDK.getStart())||event.equals(EventType.INIT_SDK.getEnd())){
            SdkEvent mSdkEvent = new InitSdkEvent(event).setTag(eventTags);
            SdkEventManager.sendEvent(mContext, mSdkEvent, content);
        }else if(INIT_SDK_EVENT_SWITCH){
            SdkEvent mSdkEvent = new InitSdkEvent(event).setTag(eventTags);
            SdkEventManager.sendEvent(mContext, mSdkEvent, content);
        }

    }

    public static void sendLoginSdkEvent(Context mContext, String event, List<EventTag> eventTags, String content) {
        // When the switch is off nothing is logged or sent. The bind, share, pay and extend
        // methods below follow the same rule with their own switches.
        if(LOGIN_SDK_EVENT_SWITCH) {
            MBILog.getInstance().d("sendLoginSdkEvent eventName: " + event +", content: "+ content);
            SdkEvent mSdkEvent = new LoginSdkEvent(event).setTag(eventTags);
            SdkEventManager.sendEvent(mContext, mSdkEvent, content);
        }
    }

    public static void sendBindSdkEvent(Context mContext, String event, List<EventTag> eventTags, String content) {
        // Gated by BIND_SDK_EVENT_SWITCH, which only setSdkEventSwitch can turn on.
        if(BIND_SDK_EVENT_SWITCH) {
            MBILog.getInstance().d("sendBindSdkEvent eventName: " + event +", content: "+ content);
            SdkEvent mSdkEvent = new BindSdkEvent(event).setTag(eventTags);
            SdkEventManager.sendEvent(mContext, mSdkEvent, content);
        }
    }

    public static void sendShareSdkEvent(Context mContext, String event, List<EventTag> eventTags, String content) {
        // Gated by SHARE_SDK_EVENT_SWITCH.
        if(SHARE_SDK_EVENT_SWITCH) {
            MBILog.getInstance().d("sendShareSdkEvent eventName: " + event +", content: "+ content);
            SdkEvent mSdkEvent = new ShareSdkEvent(event).setTag(eventTags);
            SdkEventManager.sendEvent(mContext, mSdkEvent, content);
        }
    }

    public static void sendPaySdkEvent(Context mContext, String event, List<EventTag> eventTags, String content) {
        // Gated by PAYSDK_EVENT_SWITCH.
        if(PAYSDK_EVENT_SWITCH) {
            MBILog.getInstance().d("sendPaySdkEvent eventName: " + event +", content: "+ content);
            SdkEvent mSdkEvent = new PaySdkEvent(event).setTag(eventTags);
            SdkEventManager.sendEvent(mContext, mSdkEvent, content);
        }
    }

    public static void sendExtendSdkEvent(Context mContext, String event, List<EventTag> eventTags, String content) {
        // Gated by EXTEND_SDK_EVENT_SWITCH.
        if(EXTEND_SDK_EVENT_SWITCH) {
            MBILog.getInstance().d("sendExtendSdkEvent eventName: " + event +", content: "+ content);
            SdkEvent mSdkEvent = new ExtendSdkEvent(event).setTag(eventTags);
            SdkEventManager.sendEvent(mContext, mSdkEvent, content);
        }
    }
    //=========================================SDK事件上报开关 end==========================================================

    /**
     * 广告反馈事件上报
     *
     * @param context
     * @param code    广告code
     * @param media   反馈归属（"af"、"fib"等）
     * @param mediaId media为af时作为appsflyerid，为fib时作为appinstanceid，其余情况不上报
     * @param userId  用户ID
     * @param content 回调内容
     */
    public static void sendFeedbackEvent(Context context, String code, String media, String mediaId, String userId, String content) {
        // Goes through check, so it needs init even though the request below is made directly on
        // the caller's thread rather than through the pool.
        if (!check(context)) {
            return;
        }
        // Defaulting to empty strings means both ID keys are always present in the request.
        String afId = "";
        String appInstanceId = "";
        // Only "af" and "fib" fill an ID, taken from mediaId. Any other source sends both IDs as
        // empty strings. A null media throws NullPointerException here.
        if (media.equals("af")) {
            afId = mediaId;
        } else if (media.equals("fib")) {
            appInstanceId = mediaId;
        }

        // Only non-empty content is URL-encoded, so null or empty content goes into the map
        // unchanged. For example, "a b&c" becomes "a+b%26c". UTF-8 is always supported, so the
        // ignored catch leaves content raw only in theory.
        if (!TextUtils.isEmpty(content)) {
            try {
                content = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        // Values can be null, for example userId or mediaId, and the map accepts them as they are.
        Map<String, String> params = new HashMap<>();
        params.put("media", media);
        params.put("code", code);
        params.put("appsflyerid", afId);
        params.put("appinstanceid", appInstanceId);
        params.put("content", content);
        params.put("userid", userId);
        // Sent right away on the caller's thread; the executor is not used.
        MbiHttpLogManager.adFeedbackEventRequest(context, params);
    }


    /**
     * Parameter order does not follow the request keys: the user ID comes first.
     */
    public static void sendOrderEvent(Context context, String userId, String orderId, String goodsId, String goodsPrice,
                                      String appsflyerId, String appInstanceId) {
        //订单事件上报
        if (!check(context)) {
            return;
        }
        // goodsPrice is forwarded as the raw string, unlike printRechargeButLog, which parses its
        // price to a float.
        Map<String, String> params = new HashMap<>();
        params.put("orderid", orderId);
        params.put("goods_id", goodsId);
        params.put("goods_price", goodsPrice);
        params.put("appsflyerid", appsflyerId);
        params.put("appinstanceid", appInstanceId);
        params.put("userid", userId);
        MbiHttpLogManager.orderEventRequest(context, params);
    }

    /**
     * 统计deeplink唤起
     * @param context
     * @param type
     * @param uid   操作游戏账号ID
     * @param urlJson   deeplink的json数据
     */
    public static void deeplinkEvent(Context context, String type, String uid, String urlJson) {
        // There is no check here, so this method and adCallbackEvent run even before init.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("userid", uid);
        JSONObject object = new JSONObject();
        try {
            // The deeplink JSON is nested under "deeplinkurl", and the wrapper is serialized and
            // URL-encoded. For example, {"a":1} becomes {"deeplinkurl":{"a":1}} and then
            // %7B%22deeplinkurl%22%3A%7B%22a%22%3A1%7D%7D. Invalid JSON lands in the catch, so the
            // deeplinkurl key is never added.
            object.put("deeplinkurl", new JSONObject(urlJson));
            params.put("deeplinkurl", URLEncoder.encode(object.toString(),"UTF-8"));
        } catch (JSONException | UnsupportedEncodingException e) {
            MBILog.getInstance().e("deeplinkEvent error: "+e.getMessage());
        }
        // The request is sent even after a parse failure, carrying only type and userid.
        MbiHttpLogManager.deeplinkEventRequest(context, params);
    }

    /**
     * 广告多平台回调埋点统计
     * @param context
     * @param userId     用户ID
     * @param code       广告代码ID
     * @param adPlatform 广告来源平台
     * @param content    广告回调内容
     */
    public static void adCallbackEvent(Context context, String userId, String code, String adPlatform, String content) {
        // Unlike sendFeedbackEvent, there is no media-based ID selection and no check; the
        // platform string is sent as given.
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("code", code);
        params.put("adplatform", adPlatform);
        // Same encoding rule as sendFeedbackEvent: only non-empty content is encoded, but here an
        // encoding failure is logged instead of ignored.
        if (!TextUtils.isEmpty(content)) {
            try {
                content = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                MBILog.getInstance().e(e);
            }
        }
        params.put("content", content);
        MbiHttpLogManager.adCallbackEventRequest(context, params);
    }
}
