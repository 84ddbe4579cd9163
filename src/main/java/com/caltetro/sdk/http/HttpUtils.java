/*
 * Small HTTP client over HttpURLConnection. get and post wrap their arguments in a Request,
 * enqueue runs execute on a new thread for each call, and the result or exception is posted back
 * to the main looper so callbacks can touch views. execute can also be called directly, and it
 * then blocks the calling thread.
 */
package com.caltetro.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caltetro.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 在后台线程中请求，结果回到主线程
 */
public class HttpUtils {
    private static String TAG = "HttpUtils_";
    /**
     * Bound once to the main looper, which is what puts every callback on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void get(String url, Callback callback) {
        enqueue(new Request(url, null, null), callback);
    }

    public static void post(Context context, String url, Map<String, String> headers, String body, Callback callback) {
        enqueue(new Request(url, headers, body), callback);
    }

    private static void enqueue(final Request request, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from execute, a non-200 status included, is caught below and
                    // reported through onFailure instead of ending the thread.
                    final Response response = new Response(execute(request));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    LogUtils.d(TAG + "request fail:" + request.url + "," + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(request, e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 同步请求，body为null时用GET，否则POST json；返回响应内容
     */
    public static String execute(Request request) throws IOException {
        LogUtils.d(TAG + "request:" + request.url);
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            // Both limits are 10000 ms: 10 seconds to connect and 10 seconds waiting for data.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Caller headers are set first, so for a POST the Content-Type set below replaces any
            // Content-Type passed in here.
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // An empty body "" still counts as non-null, so OutoLoginView's token-only call goes
            // out as a POST with zero bytes.
            if (request.body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(request.body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            // Any status other than 200, e.g. 500 or even 201, becomes an IOException such as
            // "http code 500", and the reply body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http code " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads 4096-byte chunks until -1 marks the end of the stream, then decodes the whole
            // reply as UTF-8 at once, so multi-byte characters split across chunks stay intact.
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on every path, the thrown status error included.
            connection.disconnect();
        }
    }
}
