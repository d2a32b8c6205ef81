// Stand-in for xUtils 2's HttpUtils: runs a GET/POST with HttpURLConnection on a background thread
// and reports the UTF-8 response body to a RequestCallBack on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

    private static final int TIMEOUT_MS = 15 * 1000;

    public HttpUtils() {
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                         RequestCallBack<T> callBack) {
        // Each call starts its own thread and returns nothing, whereas xUtils queues requests on a
        // shared thread pool and returns an HttpHandler that can cancel them.
        new Thread(() -> execute(method, url, params, callBack), "HttpUtils").start();
    }

    @SuppressWarnings("unchecked")
    private <T> void execute(HttpRequest.HttpMethod method, String url, RequestParams params,
                             RequestCallBack<T> callBack) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(buildUrl(url, params)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] body = params.getEncodedBody().getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            if (status >= 200 && status < 300) {
                String body = new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
                // The body is always a UTF-8 String cast to T unchecked; ResponseInfo here carries
                // only it, without the status code and headers xUtils supplies.
                post(() -> callBack.onSuccess(new ResponseInfo<T>((T) body)));
            } else {
                String message = conn.getResponseMessage();
                post(() -> callBack.onFailure(new HttpException(status, message), message));
            }
        } catch (IOException | RuntimeException e) {
            post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String buildUrl(String url, RequestParams params) {
        String query = params.getEncodedQueryString();
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    /** Reads the stream to its end and closes it; BitmapUtils reads images with it too. */
    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
