/*
 * Fetches banner data from the server and shows it in a dialog, unless the user has chosen to hide
 * banners for the current day. show first checks the show_Banner preferences, then posts an empty
 * JSON body to the banner URL. The success handler hands the raw response to JSONUtil.getBanners,
 * logs one open event per banner and passes the whole array and the caller's callback to a new
 * BannerDialog. A failed request or an unparseable response only produces log output, and this
 * class never calls the callback itself.
 */
package com.ixraro.cyisdk.banner.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixraro.cyisdk.banner.entity.Banner;
import com.ixraro.cyisdk.banner.entity.BannerDialog;
import com.ixraro.cyisdk.banner.util.JSONUtil;
import com.ixraro.cyisdk.core.callback.ISDKMsgCallback;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class BannerManager {
    /**
     * Created eagerly when the class loads, so the null checks in getInstance find it already set.
     */
    private static BannerManager instance = new BannerManager();

    public static BannerManager getInstance() {
        if (instance == null) {
            synchronized (BannerManager.class) {
                if (instance == null) {
                    instance = new BannerManager();
                }
            }
        }
        return instance;
    }
    public void show(final Context context, final ISDKMsgCallback bannerCallback) {
                Log.e("DEMO", "get banner msg success and show banner " + SystemUtils.getDate());
                SharedPreferences preferences = context.getSharedPreferences("show_Banner", Context.MODE_PRIVATE);
                boolean isChecked = preferences.getBoolean("show", false);
                int save_date = preferences.getInt("date", 0);
                Log.e("DEMO", "date = " + save_date + ", isChecked :" + isChecked);
                // Skip only when both hold: the stored date equals today's value from
                // SystemUtils.getDate and the show flag is true. A flag saved on an earlier day no
                // longer suppresses the banner, and with nothing stored the defaults 0 and false
                // let it through.
                if (save_date == SystemUtils.getDate() && isChecked) {
                    return;
                }
                HttpUtil.post(context, AppInfoUtil.getBannerUrl(), "", new JSONObject(), false, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        Log.d("isdk", "get banner from server:onStart");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.d("isdk", "get banner msg success and show banner responseBody: " + new String(responseBody));
                        Banner[] banner_array = null;
                        banner_array = JSONUtil.getBanners(responseBody);
                        // A null array means the body was not JSON or had no usable data array; an
                        // empty array still opens the dialog.
                        if (banner_array != null) {
                            int bannerSize = banner_array.length;
                            for (int i = 0; i < bannerSize; i++) {
                                // Both flags are logged as the strings 1 or 0: a forced banner
                                // gives 1, and a click URL of two or more characters gives 1, so a
                                // one-character URL counts as no link.
                                int isForce = 0;
                                int click =0;
                                if(banner_array[i].getIsForced()){
                                    isForce =1;
                                }
                                if(banner_array[i].getClickUrl().length()>1){
                                    click =1;
                                }
                                MBILogManager.printBannerOpenLog(context, "", SPUtils.getCYIDSP(context), ""+banner_array[i].getId(),""+isForce, ""+click);
                            }
                            //显示弹窗
                            new BannerDialog(context, banner_array, bannerCallback);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.d("isdk", "get banner msg onFailure");
                    }
                });
    }
}
