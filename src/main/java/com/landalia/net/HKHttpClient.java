/*
 * Singleton that turns a request object into JSON with Gson and POSTs it asynchronously through
 * one shared OkHttpClient. OkHttp calls the callback's onResponse or onFailure on its own
 * background thread, not on the main thread. When the hikam.cloud.url system property is set, it
 * replaces the url argument for every request; tests use this to reach a local server.
 */
package com.landalia.net;

import com.google.gson.Gson;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 云存储服务器请求：cmd 转成 JSON，异步 POST
 */
public class HKHttpClient {
    // 设置了这个系统属性时，请求发到它给的地址
    public static final String CLOUD_URL_PROPERTY = "hikam.cloud.url";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final HKHttpClient client = new HKHttpClient();
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Gson gson = new Gson();

    /**
     * HKCallback adds nothing to okhttp3.Callback; it only narrows the type asyncPost accepts.
     */
    public interface HKCallback extends Callback {
    }

    public static HKHttpClient getInstance() {
        return client;
    }

    public void asyncPost(Object cmd, String url, HKCallback callback) {
        Request request = new Request.Builder()
                .url(System.getProperty(CLOUD_URL_PROPERTY, url))
                .post(RequestBody.create(gson.toJson(cmd), JSON))
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }
}
