/*
 * Holds the shared constants of the MBI reporting layer: the SDK version and OS tags, an app key
 * that defaults to "-1", log and archive file names, configuration key strings, report endpoint
 * addresses, stored preference keys, and the local directory paths used for logs and cache.
 * Everything is static. Only DIR needs setup, and its paths stay null until initBasePath runs,
 * which must happen once MBIServiceManager can supply the log directory name.
 */
package com.ixraro.cyisdk.mbi.constant;

import android.content.Context;

import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;
import com.ixraro.cyisdk.mbi.util.SDCardUtils;
import com.ixraro.cyisdk.mbi.util.SystemUtils;

import java.io.File;

public class MBIConstant {

	/** SDK版本号 */
	public static final String SDK_VER = "v1.92";

	public static final String OS = "android";

	/**
	 * Not final, so it starts at the same "-1" as DEFAULT and can be reassigned at runtime.
	 */
	public static String APP_KEY = "-1";

	public static final String DEFAULT = "-1";

	/** 上报次数 */
	public static final int REQUEST_TIMES = 1;

	/**
	 * File names under which each kind of event is logged; ZIP_FILE_START and ZIP_FILE_ENDS are
	 * the prefix and suffix pieces for archive names.
	 */
	public static class LOGNAME {
		/** MBI起始日志文件名 */
		public static final String ZIP_FILE_START = "MBI001";
		/** MBI后缀日志文件名 */
		public static final String ZIP_FILE_ENDS = ".zip";

		/** 广告统计 */
		public static final String ADWORDS = "adactive.log";

		/** 激活 */
		public static final String ACTIVE = "active.log";
		/** 绑定渠道平台 */
		public static final String BIND = "bindplatid.log";
		/** 解绑渠道平台 */
		public static final String UNBIND = "unbindplatid.log";
		/** 切换渠道平台 */
		public static final String SWITCH = "changeplatid.log";

		/** 邀请 */
		public static final String INVITATION = "invitation.log";
		/** 邀请按钮点击事件 */
		public static final String INVITATIONBUT = "invitationbut.log";
		/** 完成分享 */
		public static final String FINISHSHARE = "finishshare.log";
		/** 分享 */
		public static final String SHARE = "share.log";
		/** 提问事件 */
		public static final String ASKHELP = "askhelp.log";
		/** 回答事件 */
		public static final String ANSWERHELP = "answerhelp.log";

		/** 页面按钮点击事件 */
		public static final String PAGEBUT = "pagebut.log";
		/** 充值按钮点击事件 */
		public static final String RECHANGEBUT = "rechargebut.log";
		/** banner按钮点击事件 */
		public static final String CLICKBANNER = "bannerbut.log";
		/** banner事件 */
		public static final String OPENBANNER = "banner.log";

		/** 游戏事件 */
		public static final String GAME = "gameevent.log";
		/** sdk启动事件 */
		public static final String SDK_START = "sdkstart.log";
		/** 获取token */
		public static final String TOKEN = "gettoken.log";
		/** crash事件 */
		public static final String CRASHERROR = "crasherror.log";

		public static final String LOG_FILE_ENDS = ".log";
		public static final String LOG_PATH_FORZIP_DIR_ENDS = "ForZip";

	}

	/**
	 * Key strings for configuration entries; all four share the mbi. prefix.
	 */
	public static class META_CONFIG {
		/** appkey */
		public static final String MBI_APP_KEY = "mbi.app_key";
		/** 上传地址 */
		public static final String MBI_UPLOAD_URL = "mbi.upload_url";
		/** adwords_id */
		public static final String MBI_ADWORDS_ID = "mbi.adwords_id";
		/** adwords_lable */
		public static final String MBI_ADWORDS_LABLE = "mbi.adwords_lable";

	}

	/**
	 * These addresses are non-final statics, so they can be replaced at runtime. Every one except
	 * TARGETURL_NEWMBI ends in a question mark, so query parameters can be appended directly.
	 */
	public static class TARGETURL {
		public static String TARGETURL_NEWMBI = "http://upload.example:81/AppServer/UploadFileServlet";

		/** sdk事件上报 */
		public static String SDKEVENT_URL = "https://stats.example/httpsdk/sdk_event.html?";
		/** 游戏事件 */
		public static String GAMEEVENT_URL = "https://stats.example/httpsdk/gameevent.html?";
		/** 订单上报接口 */
		public static String ORDER_URL = "https://stats.example/httpsdk/sdk_order.html?";
		/** 启动事件 */
		public static String START_URL = "https://stats.example/httpsdk/sdkstart.html?";
		/** 唯一id上报接口 */
		public static String START_UNIQUEID_URL = "https://stats.example/httpsdk/uniqueid.html?";
		/** deeplink上报接口 */
		public static String DEEPLINK_URL = "https://stats.example/httpsdk/deeplink.html?";
		/** 广告反馈接口 */
		public static String FEEDBACK_URL = "https://stats.example/httpsdk/sdk_ad_feedback.html?";
		/** 广告回调接口 */
		public static String AD_CALLBACK_URL = "https://stats.example/httpsdk/sdk_agg_feedback.html?";
	}

	/**
	 * Name of the stored preference file and the keys saved in it; SP_VALUE_SUCCEED is a fixed
	 * value string used alongside these keys.
	 */
	public static class SP {
		/** 文件名 */
		public static final String SP_FILENAME = "mbi_sp";
		/** 是否创建sd卡目录 */
		public static final String SP_KEY_CREATEDIR = "create_dir";
		public static final String SP_KEY_REFERRER = "referrer";
		public static final String SP_KEY_UNIQUEID = "uniqueid";
		public static final String SP_KEY_IS_UPLOAD_UNIQUEID = "isUploadUniqueId";
		public static final String SP_KEY_ACTIVE = "active";

		public static final String SP_VALUE_SUCCEED = "succeed";
	}

	/**
	 * Paths computed by initBasePath. Each MEMORY_ path has a SDCARD_ twin with the same layout
	 * below its root, and all of them are null until that method runs.
	 */
	public static class DIR {
		public static String MEMORY_DIR;
		public static String SDCARD_DIR;
		public static String MEMORY_MBI_DIR;
		public static String SDCARD_MBI_DIR;

		/** 游戏根目录 */
		public static String MEMORY_MBI_GAME_DIR;
		public static String SDCARD_MBI_GAME_DIR;

		/** 游戏内部日志目录 */
		public static String MEMORY_CMBI_GAME_LOG_DIR;
		/** 游戏SDCARD日志目录 */
		public static String SDCARD_CMBI_GAME_LOG_DIR;

		/** 内部缓存目录 */
		public static String MEMORY_CMBI_MBICACHE_DIR;
		/** SDCARD缓存目录 */
		public static String SDCARD_CMBI_MBICACHE_DIR;

		/** 内部缓存目录中的DEVICEID文件 */
		public static String MEMORY_CMBI_MBICACHE_DEVICEID_DIR;
		/** SDCARD缓存目录中的DEVICEID文件 */
		public static String SDCARD_CMBI_MBICACHE_DEVICEID_DIR;

		/**
		 * 初始化基本目录
		 */
		public static void initBasePath(Context ctx) {
			// 获取内存根目录
			MEMORY_DIR = SystemUtils.getMemoryFilesPath(ctx);
			// Both roots come from helper utilities. Every path below is plain string
			// concatenation with File.separator, so nothing is created on disk here.
			SDCARD_DIR = SDCardUtils.getSDcardPath();

			// 获取MBI目录
			MEMORY_MBI_DIR = MEMORY_DIR + File.separator + "MBI";
			SDCARD_MBI_DIR = SDCARD_DIR + File.separator + "MBI";

			// 游戏根目录
			MEMORY_MBI_GAME_DIR = MEMORY_MBI_DIR + File.separator + MBIServiceManager.getLogDirName();
			// Each game gets its own subdirectory named by MBIServiceManager.getLogDirName, so
			// that name must be ready before initBasePath runs.
			SDCARD_MBI_GAME_DIR = SDCARD_MBI_DIR + File.separator + MBIServiceManager.getLogDirName();

			// MBI/<游戏目录>/log
			MEMORY_CMBI_GAME_LOG_DIR = MEMORY_MBI_GAME_DIR + File.separator + "log";
			SDCARD_CMBI_GAME_LOG_DIR = SDCARD_MBI_GAME_DIR + File.separator + "log";
			// MBI/MBICACHE
			MEMORY_CMBI_MBICACHE_DIR = MEMORY_MBI_DIR + File.separator + "MBICACHE";
			SDCARD_CMBI_MBICACHE_DIR = SDCARD_MBI_DIR + File.separator + "MBICACHE";

			// Despite the _DIR suffix, these two paths point to a file, DEVICEID.log, inside the
			// cache directory.
			MEMORY_CMBI_MBICACHE_DEVICEID_DIR = MEMORY_CMBI_MBICACHE_DIR + File.separator + "DEVICEID.log";
			SDCARD_CMBI_MBICACHE_DEVICEID_DIR = SDCARD_CMBI_MBICACHE_DIR + File.separator + "DEVICEID.log";
		}
	}

}
