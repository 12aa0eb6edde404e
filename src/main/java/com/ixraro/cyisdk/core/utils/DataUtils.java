/*
 * Converts an Android Bundle into a JSONObject, recursing into nested Bundles and Parcelable
 * arrays so the JSON mirrors the nesting; jsonStringFromBundle serializes that result.
 */
package com.ixraro.cyisdk.core.utils;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataUtils {
    public static JSONObject jsonObjectFromBundle(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            try {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    // A key holding null is left out; the keys after it are still read.
                    if (value == null) continue;
                    // Each array element is cast to Bundle and converted to a JSON object. From
                    // API 33 the typed getParcelableArray is used.
                    if (value instanceof Parcelable[]) {
                        Parcelable[] bundles = null;
                        if (Build.VERSION.SDK_INT >= 33) {
                            bundles = bundle.getParcelableArray(key, Bundle.class);
                        }else {
                            bundles = bundle.getParcelableArray(key);
                        }
                        JSONArray childJsons = new JSONArray();
                        for (Parcelable b : bundles) {
                            JSONObject childJson = jsonObjectFromBundle((Bundle) b);
                            childJsons.put(childJson);
                        }
                        json.put(key, childJsons);
                    }
                    else if (value instanceof Bundle) {
                        JSONObject childJson = jsonObjectFromBundle((Bundle) value);
                        json.put(key,childJson);
                    }
                    else {
                        json.put(key, value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public static String jsonStringFromBundle(Bundle bundle) {
        JSONObject json = jsonObjectFromBundle(bundle);
        return json.toString();
    }
}
