/*
 * Builds requests for the AI cloud and runs them asynchronously on one shared OkHttp client. Each
 * public method either assembles a parameter map, which post turns into a JSON body, or builds a
 * query address for get; postPlay instead serializes its MusicBean directly. Every address passes
 * through url, which may swap scheme and host, and every request ends in enqueue. enqueue hands
 * the call to mClient and posts the outcome through mHandler, so CallBack methods run on the
 * looper that the handler wraps. initSdkConfig replaces both shared fields; requests made before
 * it is called use a client with OkHttp's default timeouts.
 */
package com.cn.prilaza.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cn.prilaza.bean.MusicBean;
import com.cn.prilaza.util.Constants;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP calls to the AI cloud on the util.Constants addresses. Bodies are JSON; every callback
 * runs on the UI thread.
 */
public class MyHttpUtils {

    /**
     * Scheme and host ("http://host:port") that replace those of every address, read once from the
     * system property "prilaza.http.base". Unset, the addresses are used as written.
     */
    public static String HttpBase = System.getProperty("prilaza.http.base");

    /**
     * Media type of every request body; the charset parameter tells the server that the Gson
     * output is UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Set lazily by getInstance. The request methods are static and do not go through it.
     */
    private static MyHttpUtils instance;
    /**
     * Default client until initSdkConfig swaps in one with explicit timeouts. It is read on every
     * enqueue.
     */
    private static OkHttpClient mClient = new OkHttpClient();
    /**
     * Bound to the main looper, so callbacks land on the UI thread. It is read when each answer
     * arrives, not when the request is made.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * onResponse receives the body of a 2xx answer, with the HTTP status as id. onError gets the
     * call, the exception, and either 0 (no answer at all) or the non-2xx status.
     */
    public interface CallBack {
        void onError(Call call, Exception e, int id);

        void onResponse(String response, int id);
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static MyHttpUtils getInstance() {
        if (instance == null) {
            instance = new MyHttpUtils();
        }
        return instance;
    }

    /**
     * Meant to be called at startup, before any request: connecting may take up to 10 s, and reads
     * and writes up to 15 s each.
     */
    public void initSdkConfig(Context context) {
        mHandler = new Handler(context.getMainLooper());
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The address with its scheme and host replaced by HttpBase, when that is set.
     */
    public static String url(String u) {
        // A null or empty base leaves the address untouched.
        if (HttpBase == null || HttpBase.equals("")) {
            return u;
        }
        int path = u.indexOf('/', u.indexOf("://") + 3);
        return HttpBase + (path < 0 ? "" : u.substring(path));
    }

    /*  登录 */
    public static void postVerification(String phone, CallBack callBack) {
        // The answer body is passed to callBack unparsed.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        post(Constants.Url_Verification, map, callBack);
    }

    public static void postLogin(String phone, String code, CallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        post(Constants.Url_Login, map, callBack);
    }

    /**
     * The user id is appended to the query string as given, under the key named by
     * Constants.UserId.
     */
    public static void getLogout(String userId, CallBack callBack) {
        get(Constants.Url_Logout + "?" + Constants.UserId + "=" + userId, callBack);
    }

    /*  绑定 */
    public static void postBind(String userId, String deviceName, String deviceSN, String productId, CallBack callBack) {
        // Same body as postBindNew; only the address differs.
        post(Constants.Url_Bind, bindMap(userId, deviceName, deviceSN, productId), callBack);
    }

    public static void postBindNew(String userId, String deviceName, String deviceSN, String productId, CallBack callBack) {
        post(Constants.Url_BindNew, bindMap(userId, deviceName, deviceSN, productId), callBack);
    }

    /**
     * Both ids are formatted into the address, so the body is just an empty JSON object "{}".
     */
    public static void postUnBind(String userId, String deviceId, CallBack callBack) {
        post(String.format(Constants.Url_UnBind, userId, deviceId), new HashMap<String, Object>(), callBack);
    }

    public static void getDeviceBindList(String userId, CallBack callBack) {
        get(String.format(Constants.Url_Bind_List, userId), callBack);
    }

    public static void getDevicedetail(String userId, String deviceId, CallBack callBack) {
        get(String.format(Constants.Url_device_detail, userId, deviceId), callBack);
    }

    public static void getDevicedetailNew(String userId, String deviceId, CallBack callBack) {
        get(String.format(Constants.Url_device_detailNew, userId, deviceId), callBack);
    }

    /*  播放控制 */
    public static void postSearch(String userId, String query, int count, String type, CallBack callBack) {
        // count is boxed as an Integer, so Gson writes it as a JSON number rather than a string.
        Map<String, Object> map = new HashMap<>();
        map.put(Constants.UserId, userId);
        map.put("query", query);
        map.put("count", count);
        map.put("type", type);
        post(Constants.Url_Search, map, callBack);
    }

    /**
     * The bean itself is serialized, so the body's keys are its field names rather than keys
     * chosen here.
     */
    public static void postPlay(MusicBean musicBean, CallBack callBack) {
        send(Constants.Url_Play, RequestBody.create(JSON, new Gson().toJson(musicBean)), callBack);
    }

    /**
     * true stops, false continues.
     */
    public static void postStop(String userId, String deviceId, boolean isStop, CallBack callBack) {
        // One method serves two endpoints: isStop picks the address, and the body (user and device
        // id) is the same for both.
        post(isStop ? Constants.Url_Stop : Constants.Url_Continue, deviceMap(userId, deviceId), callBack);
    }

    public static void postStopNew(String userId, String deviceId, boolean isStop, CallBack callBack) {
        post(isStop ? Constants.Url_StopNew : Constants.Url_ContinueNew, deviceMap(userId, deviceId), callBack);
    }

    /**
     * true is the next track, false the previous one.
     */
    public static void postNext(String userId, String deviceId, boolean isNext, CallBack callBack) {
        post(isNext ? Constants.Url_Next : Constants.Url_Previous, deviceMap(userId, deviceId), callBack);
    }

    public static void postNextNew(String userId, String deviceId, boolean isNext, CallBack callBack) {
        post(isNext ? Constants.Url_NextNew : Constants.Url_PreviousNew, deviceMap(userId, deviceId), callBack);
    }

    /**
     * volume is added to the device map as a JSON number.
     */
    public static void postVolume(String userId, String deviceId, int volume, CallBack callBack) {
        Map<String, Object> map = deviceMap(userId, deviceId);
        map.put("volume", volume);
        post(Constants.Url_Volume, map, callBack);
    }

    public static void postVolumeNew(String userId, String deviceId, int volume, CallBack callBack) {
        Map<String, Object> map = deviceMap(userId, deviceId);
        map.put("volume", volume);
        post(Constants.Url_VolumeNew, map, callBack);
    }

    /**
     * mute is added as a JSON boolean.
     */
    public static void postMute(String userId, String deviceId, boolean mute, CallBack callBack) {
        Map<String, Object> map = deviceMap(userId, deviceId);
        map.put("mute", mute);
        post(Constants.Url_mute, map, callBack);
    }

    public static void postMuteNew(String userId, String deviceId, boolean mute, CallBack callBack) {
        Map<String, Object> map = deviceMap(userId, deviceId);
        map.put("mute", mute);
        post(Constants.Url_muteNew, map, callBack);
    }

    /*  灯光 */
    public static void postDevicelightNew(String userId, String deviceId, String name, String action, String value, CallBack callBack) {
        Map<String, Object> map = deviceMap(userId, deviceId);
        map.put("name", name);
        map.put("action", action);
        map.put("value", value);
        post(Constants.Url_lightNew, map, callBack);
    }

    /**
     * Returns a new mutable map on each call, so callers may add their own keys to it.
     */
    private static Map<String, Object> deviceMap(String userId, String deviceId) {
        Map<String, Object> map = new HashMap<>();
        map.put(Constants.UserId, userId);
        map.put("deviceId", deviceId);
        return map;
    }

    /**
     * The keys for user, serial and product come from Constants; only "deviceName" is fixed here.
     */
    private static Map<String, Object> bindMap(String userId, String deviceName, String deviceSN, String productId) {
        Map<String, Object> map = new HashMap<>();
        map.put(Constants.UserId, userId);
        map.put("deviceName", deviceName);
        map.put(Constants.DeviceSN, deviceSN);
        map.put(Constants.ProductId, productId);
        return map;
    }

    /**
     * A new Gson is made per call. HashMap keeps no key order, so the order of keys in the JSON
     * can vary.
     */
    private static void post(String u, Map<String, Object> map, CallBack callBack) {
        send(u, RequestBody.create(JSON, new Gson().toJson(map)), callBack);
    }

    /**
     * A GET carries everything in the address and has no body.
     */
    private static void get(String u, CallBack callBack) {
        enqueue(new Request.Builder().url(url(u)).get().build(), callBack);
    }

    private static void send(String u, RequestBody body, CallBack callBack) {
        enqueue(new Request.Builder().url(url(u)).post(body).build(), callBack);
    }

    /**
     * OkHttp calls both callbacks on its worker threads. Each one posts to mHandler so that
     * callBack only ever runs on the handler's thread.
     */
    private static void enqueue(Request request, final CallBack callBack) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // No answer at all (connect failure, timeout, cancel): id is 0.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // The body is read and the response closed here on the worker thread, because
                // string() does blocking I/O and can consume the body only once.
                final int code = response.code();
                final String body = response.body().string();
                response.close();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any 2xx status counts as success. The JSON's own code field is not
                        // checked here; callers parse it, for example with OkhttpModal.
                        if (code >= 200 && code < 300) {
                            callBack.onResponse(body, code);
                        } else {
                            // Other statuses become an IOException whose message holds the status
                            // and body, e.g. "HTTP 404 <body>", with the status passed as id.
                            callBack.onError(call, new IOException("HTTP " + code + " " + body), code);
                        }
                    }
                });
            }
        });
    }
}
