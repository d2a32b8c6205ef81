/*
 * Static file helpers: the image cache folder under Constants.IMGS, and decoding a Bitmap from a
 * content Uri.
 */
package com.valneren.btsjls.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.valneren.btsjls.config.Constants;

import java.io.IOException;
import java.io.InputStream;

/**
 * 类描述：文件工具
 */
public class FileUtil {
    /**
     * 图片缓存目录
     */
    public static String getImageCachePath() {
        return Constants.IMGS + "cache";
    }

    /**
     * 读取uri指向的图片，失败返回null
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            // The inner finally closes the stream even when decoding throws. Decoding returns null
            // for data it cannot read.
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.e("读取图片失败:" + uri, e);
            return null;
        }
    }
}
