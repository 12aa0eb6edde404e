/*
 * Shows a sequence of banner images in a fullscreen dialog, one at a time, advancing each time the
 * close button is tapped. Images are downloaded on worker threads and handed to a Handler whose
 * messages show the first image (0), advance to the next banner (1), show a late image (2) or
 * report that a prefetch landed (3). While one banner is on screen the next is fetched into
 * prefetchedBitmap, and closeTimes, loadingIndex and isOver tie the close button to the download
 * results. Closing on the last banner saves the date and checkbox state and dismisses the dialog.
 */
package com.ixraro.cyisdk.banner.entity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixraro.cyisdk.banner.R;
import com.ixraro.cyisdk.core.callback.ISDKMsgCallback;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BannerDialog extends Dialog {
    Dialog dialog;
    ImageView imgView;
    private ImageView button;
    CheckBox cb;
    String imageUrl = "http://www.hkstv.hk:8080/adver/picture/2014/5/0c64828b-8e37-4d11-8a58-880382981731.jpg";
    String[] url = new String[] {"url","http://pic10.nipic.com/20101014/4768360_230901509000_2.jpg",
            "http://pic5.nipic.com/20100121/4183722_103138000079_2.jpg","http://pic4.nipic.com/20091104/2645351_152840096265_2.jpg"};
    Bitmap bitmap = null;
    /**
     * Keeps the first image apart from bitmap, which later closes overwrite, so it can still be
     * recycled after the first close.
     */
    Bitmap firstBitmap = null;
    Bitmap prefetchedBitmap = null;
    /**
     * Index into banners of the banner on screen; only message 1 raises it.
     */
    int closeTimes = 0;
    /**
     * Set on close and cleared when a further download starts. While set, a download that finishes
     * is shown at once through message 2 instead of waiting in prefetchedBitmap.
     */
    boolean isOver = false;
    /**
     * Index of the banner whose image is downloading into prefetchedBitmap, or -1. One downloads at a time;
     * message 3 tells that it has landed.
     */
    int loadingIndex = -1;
    /**
     * Checkbox state read at each close; the value from the last close is the one saved.
     */
    boolean isChecked;
    Banner[] banners;

    /**
     * Created with no Looper argument, so messages are handled on the thread that builds the
     * dialog. Worker threads write bitmap or prefetchedBitmap and then post here.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            if (msg.what == 0) {
                // Message 0 comes only from loadBitmap, even after a failed download, so the
                // checkbox visibility is set even when bitmap is still null; the checkbox is shown
                // only for a banner not marked forced.
                if (!banners[closeTimes].getIsForced()) {
                    cb.setVisibility(View.VISIBLE);
                } else {
                    cb.setVisibility(View.GONE);
                }
                firstBitmap = bitmap;
                imgView.setImageBitmap(firstBitmap);

            }
            if (msg.what == 1) {
                // Sent only while closeTimes is below banners.length - 1, so the raised index
                // stays inside the array.
                closeTimes++;
                if (!banners[closeTimes].getIsForced()) {
                    cb.setVisibility(View.VISIBLE);
                } else {
                    cb.setVisibility(View.GONE);
                }

                imgView.setImageBitmap(bitmap);

            }
            if (msg.what == 2) {
                // Shows a prefetched image that landed after its banner was already on screen.
                imgView.setImageBitmap(bitmap);
            }
            if (msg.what == 3) {
                loadingIndex = -1;
                // Closed again before it landed: the banner on screen is fetched instead.
                if (msg.arg1 < closeTimes) {
                    prefetchBitmap(closeTimes);
                } else if (isOver) {
                    // Example with three banners: closing banner 0 before banner 1 landed shows a
                    // blank view. When index 1 lands it is shown here, and index 2 is fetched
                    // because 2 < 3.
                    bitmap = prefetchedBitmap;
                    handler.sendEmptyMessage(2);
                    if (closeTimes + 1 < banners.length) {
                        // Cleared so the next arrival waits in prefetchedBitmap until the next
                        // close.
                        isOver = false;
                        prefetchBitmap(closeTimes + 1);
                    }
                }
            }

        }
    };

    /**
     * Views come from a separate fullscreen Dialog that is created and shown here, and the dismiss
     * calls also use that inner dialog. The first image is loaded into bitmap and, with two or
     * more banners, the second is prefetched.
     */
    public BannerDialog(final Context context, final Banner[] banner, final ISDKMsgCallback bannerCallback) {
        super(context);
        dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_main_info);
        imgView = (ImageView) dialog.findViewById(R.id.imgview);
        button = (ImageView) dialog.findViewById(R.id.buttonclose);
        this.cb = (CheckBox) dialog.findViewById(R.id.checkbox);

        this.banners = banner;

        // When banner is null, empty or starts with null, the inner dialog is dismissed and no
        // first image is loaded.
        if (banner != null && banner.length > 0 && banner[0] != null) {
            loadBitmap(banner[0].getUrl());
        } else {
            Log.e("banner", "banners is null or banners[0] is null ");
            dialog.dismiss();
        }
        if (banners != null && banners.length > 1 && banners[1] != null) {
            prefetchBitmap(1);
        }
        imgView.setClickable(false);
        if (imgView != null) {
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(context, "click png", Toast.LENGTH_LONG).show();
                    // Each click shows a toast and passes the stored CYID and the id of the banner
                    // on screen to printBannerClickLog.
                    MBILogManager.printBannerClickLog(context,"", SPUtils.getCYIDSP(context),""+banners[closeTimes].getId());

                    // Type 3 hands the banner's game JSON to bannerCallback, type 2 opens its
                    // click URL, and other types get only the toast and log.
                    if(banners[closeTimes].getType() == 3) { //游戏
                        bannerCallback.getMsg(banners[closeTimes].getGameJson());
                    }else if(banner[closeTimes].getType() == 2) { //网页
                        Log.e("banner", "click url: "+ banners[closeTimes].getClickUrl());
                        SystemUtils.openUrl(context,banners[closeTimes].getClickUrl());
                    }
                }
            });
        } else
            Log.e("demo", "---------------------------imageView is null");

        if (button != null) {

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isOver = true;
                    isChecked = BannerDialog.this.cb.isChecked();
                    // If a later banner exists, the prefetched image is shown and the one after it
                    // is fetched; an image still coming is shown when it lands (message 3), and the
                    // next fetch starts then. On the last banner, the bitmaps are freed, the date
                    // and checkbox state are saved under "show_Banner", and the dialog closes.
                    if (closeTimes < banners.length-1) {
                        // Trace with three banners: if banner 1 already landed, bitmap takes it
                        // and banner 2 is fetched, since 0 + 2 < 3. If it is still loading, bitmap
                        // is null and no new fetch starts, so message 3 shows it later.
                        bitmap = loadingIndex < 0 ? prefetchedBitmap : null;
                        if (loadingIndex < 0 && closeTimes + 2 < banners.length) {
                            isOver = false;
                            prefetchBitmap(closeTimes + 2);
                        }
                        // Handled at once, so the first image freed below is no longer on screen.
                        handler.dispatchMessage(handler.obtainMessage(1));

                        if (firstBitmap != null) {
                            firstBitmap.recycle();
                            firstBitmap = null;
                        }
                    } else {
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        if (prefetchedBitmap != null) {
                            prefetchedBitmap.recycle();
                            prefetchedBitmap = null;
                        }
            // commit writes the preferences synchronously before the dialog is dismissed.
            SharedPreferences preferences = context.getSharedPreferences("show_Banner", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("date", SystemUtils.getDate());
                        editor.putBoolean("show", isChecked);
                        editor.commit();
                        dialog.dismiss();
                    }
                }
            });
        }
    }


    /**
     * Downloads the first banner image into bitmap on a new thread and always ends with message 0.
     * That message is sent at once for a null or empty url, after a malformed url, and after the
     * download whether it worked or not.
     */
    public void loadBitmap(final String url) {
        if (url == null || url.equals("")) {
            this.handler.sendEmptyMessage(0);
            return;
        }
        new Thread() {
            @Override
            public void run() {

                URL imageUrl = null;

                try {
                    imageUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    BannerDialog.this.handler.sendEmptyMessage(0);
                    return;
                }

                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) imageUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    try {
                        // decodeStream gives null for data it cannot decode, and an IOException
                        // leaves bitmap unchanged; message 0 is still sent.
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                BannerDialog.this.handler.sendEmptyMessage(0);

            }

        }.start();
    }


    /**
     * Downloads the image of the banner at index into prefetchedBitmap, left null when it cannot be had, and
     * posts message 3 with the index, even after a failed download. An empty url posts 3 at once.
     */
    public void prefetchBitmap(final int index) {
        // index must lie within banners; each caller keeps it inside the array before calling.
        final String url = banners[index].getUrl();
        // Set before the thread starts, so a close tapped meanwhile sees a download in flight and
        // leaves the image to message 3.
        loadingIndex = index;
        // Cleared so a failed download leaves null instead of an earlier banner's image.
        prefetchedBitmap = null;
        if (url == null || url.equals("")) {
            this.handler.obtainMessage(3, index, 0).sendToTarget();
            return;
        }

        new Thread() {
            @Override
            public void run() {

                URL imageUrl = null;

                try {
                    imageUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    BannerDialog.this.handler.obtainMessage(3, index, 0).sendToTarget();
                    return;
                }

                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) imageUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    try {
                        prefetchedBitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Posted after success or IOException alike, carrying index in arg1 so message 3
                // can tell a stale arrival from the current one.
                BannerDialog.this.handler.obtainMessage(3, index, 0).sendToTarget();

            }

        }.start();
    }

}
