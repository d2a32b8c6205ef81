// Stand-in for xUtils 2's BitmapUtils: shows a loading image, downloads and decodes a bitmap on a
// background thread, then shows it (or the failed image) on the main looper.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

    private static final int TIMEOUT_MS = 15 * 1000;

    private final Context context;
    private int loadingImageRes;
    private int loadFailedImageRes;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImageRes = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImageRes = resId;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    /**
     * Unlike xUtils 2, which keeps memory and disk caches and also loads local file and asset
     * paths, this stub downloads over HTTP on every call with no cache, and a path that is not an
     * http URL ends in the failed image.
     */
    public <T extends View> void display(T container, String uri) {
        showResource(container, loadingImageRes);
        final Bitmap.Config config = bitmapConfig;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                byte[] data = download(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = config;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (IOException | RuntimeException e) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (result != null) {
                    showBitmap(container, result);
                } else {
                    showResource(container, loadFailedImageRes);
                }
            });
        }, "BitmapUtils").start();
    }

    private void showResource(View view, int resId) {
        if (resId == 0) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
    }

    private void showBitmap(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private static byte[] download(String uri) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP status " + status);
            }
            return HttpUtils.readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
