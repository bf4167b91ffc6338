/*
 * Singleton client for the app's face and account endpoints, built on BaseApiClient's get and
 * post. Each method builds a parameter map from its arguments and from device identifiers, and
 * some record an analytics event naming the operation. Each then hands the map, the path and the
 * caller's callback to the base class, which adds headers and routes the response. Optional
 * identifiers are added only when non-empty, so the server sees the key missing rather than blank.
 */
package com.evvemex.wonder.http;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.evvemex.wonder.http.request.ApiCallback;
import com.evvemex.wonder.manager.AdvertisingIdManager;
import com.evvemex.wonder.manager.DeviceIds;
import com.evvemex.wonder.util.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class FaceApiClient extends BaseApiClient {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * client to other threads.
     */
    private static volatile FaceApiClient instance;

    private FaceApiClient(Context context) {
        super(context);
    }

    public static FaceApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized(FaceApiClient.class) {
                if (instance == null) {
                    // The application context is kept so the singleton does not hold on to a
                    // caller's activity.
                    instance = new FaceApiClient(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void fetchUser(ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Without a device ID, the request goes out with an empty parameter map.
        String deviceId = DeviceIds.getDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        super.get("/v1/users/0", params, callback);
    }

    public void requestBabyFace(String url, String faceRectangle, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("rectangle", faceRectangle);
        // The face_api_merge event is tracked before the request is sent, so it counts attempts;
        // the outcome is recorded separately as api_result by the base class.
        Map<String, String> result = new HashMap<>();
        result.put("type", "baby");
        EventTracker.trackEventWithParams(context, "face_api_merge", result);
        super.post("/v1/face/baby?version=8", params, callback);
    }

    public void requestGenderFace(String url, String faceRectangle, String gender, int type, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("rectangle", faceRectangle);
        params.put("gender", gender);
        // type is sent as decimal text; for example 2 becomes "2".
        params.put("type", String.valueOf(type));
        Map<String, String> result = new HashMap<>();
        result.put("type", "gender");
        EventTracker.trackEventWithParams(context, "face_api_merge", result);
        super.post("/v1/face/gender?version=8", params, callback);
    }

    /**
     * token and product_id are put in the map unconditionally; order_id and the three tracking
     * identifiers are added only when non-empty.
     */
    public void submitOrder(String orderToken, String productId, String orderId, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", orderToken);
        params.put("product_id", productId);
        if (!TextUtils.isEmpty(orderId)) {
            params.put("order_id", orderId);
        }
        String advertisingId = AdvertisingIdManager.getInstance(context).getAdId();
        // The AppsFlyer UID is read straight from the SDK rather than through AppsFlyerTracker.
        String appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        String deviceId = DeviceIds.getDeviceId(context);
        if (!TextUtils.isEmpty(advertisingId)) {
            params.put("advertising_id", advertisingId);
        }
        if (!TextUtils.isEmpty(appsflyerId)) {
            params.put("appsflyer_id", appsflyerId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        super.post("/v1/android-orders", params, callback);
    }

    /**
     * The caller's map is forwarded as it is, with no device identifiers and no analytics event.
     */
    public void requestJuquan(Map<String, String> param, ApiCallback callback) {
        super.get("/v1/zhipei/juquan", param, callback);
    }

    public void fetchCredential(ApiCallback callback) {
        // No parameters are sent; null is passed straight through to the request manager.
        super.get("/v1/user/credential", null, callback);
    }

    public void detectFace(String url, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("image_url", url);
        // Requests gender as the attribute returned with each detected face.
        params.put("return_attributes", "gender");
        EventTracker.trackEvent(context, "face_api_detect");
        super.post("/v1/face/detect", params, callback);
    }

    public void requestCosplayFace(String url, String faceRectangle, String gender, int type, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("rectangle", faceRectangle);
        params.put("gender", gender);
        params.put("type", String.valueOf(type));
        Map<String, String> result = new HashMap<>();
        result.put("type", "cosplay");
        EventTracker.trackEventWithParams(context, "face_api_merge", result);
        super.post("/v1/face/cosplay?version=8", params, callback);
    }

    /**
     * Unlike the gender and cosplay requests, this one sends no type parameter.
     */
    public void requestAgeFace(String url, String faceRectangle, String gender, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("rectangle", faceRectangle);
        params.put("gender", gender);
        Map<String, String> result = new HashMap<>();
        result.put("type", "aging");
        EventTracker.trackEventWithParams(context, "face_api_merge", result);
        super.post("/v1/face/age?version=8", params, callback);
    }
}
