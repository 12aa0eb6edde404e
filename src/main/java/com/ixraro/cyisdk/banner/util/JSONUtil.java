/*
 * Turns a banner response body into Banner objects. getBanners calls parseBannerArray, which
 * stores the array from the response's data field in the static jsonArr, and then reads that field
 * back, so the parse must run first. Each element becomes a Banner through JSONToBanner. A body
 * that is not a JSON object, or has no readable data array, gives null instead of an array.
 */
package com.ixraro.cyisdk.banner.util;

import android.util.Log;

import com.ixraro.cyisdk.banner.entity.Banner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JSONUtil {

    private static JSONArray jsonArr;

    /**
     * Returns null after logging when json is null or any of the six keys is missing or cannot be
     * read as the requested type, because every such exception is caught here.
     */
    public static Banner JSONToBanner(JSONObject json) {
        Banner banner = null;
        try {
            banner = new Banner(json.getString("image"), json.getBoolean("isForced"), json.getInt("type"),
                    json.getString("urlAnd"), json.getString("gameJson"), json.getInt("id"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DEMO", "make banner exception: " + e.toString());
        }
        return banner;
    }

    public static void parseBannerArray(byte[] responseBody) {
        String result = new String(responseBody);
        JSONObject json = null;
        try {
            Log.e("DEMO", "json , please check the data from server: "+ result);
            json = new JSONObject(result);
        } catch (JSONException e) {
            Log.e("DEMO", "json is null , please check the data from server: "+ responseBody);
            e.printStackTrace();
        }
        if (json != null) {
            try {
                String data = json.getString("data");
                jsonArr = new JSONArray(data);
            } catch (JSONException e) {
                // Clearing the field on failure keeps getBanners from reusing an array left over
                // from an earlier response.
                jsonArr = null;
            }
        } else {
            jsonArr = null;
            Log.e("DEMO", "json is null ");
        }
    }

    public static Banner[] getBanners(byte[] responseBody) {
        parseBannerArray(responseBody);
        if (jsonArr != null) {
            int length = jsonArr.length();
            List<Banner> banners = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // An element that is not an object, or that lacks a field, is left out.
                Banner banner = JSONToBanner(jsonArr.optJSONObject(i));
                if (banner != null) {
                    banners.add(banner);
                }
            }
            return banners.toArray(new Banner[0]);
        } else {
            Log.e("DEMO", "jsonArr is null , please check the data from server: "+ responseBody);
        }
        return null;
    }

}
