/*
 * Starts system activities to get a picture for the Activity given at construction. The camera
 * uses request code 1 and writes to a fixed file, the gallery uses 2, and the crop screen uses 3
 * and writes to a Uri the caller gives. Results come back to that Activity's onActivityResult
 * under those codes. A static helper also rounds a bitmap's corners.
 */
package com.valneren.btsjls.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.valneren.btsjls.config.Constants;

import java.io.File;

/**
 * 类描述：头像及照片选取工具：拍照(1)、图库(2)、裁剪(3)
 */
public class HeadUtil {
    private Activity activity;

    public HeadUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 调用相机拍照，照片保存到Constants.IMGS下
     */
    public void takePhoto1() {
        File file = new File(Constants.IMGS + "personimage" + Constants.imgTag + ".jpg");
        // The folder is created first so the camera has somewhere to write the photo.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera saves the full photo to this file instead of returning it
        // in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 从图库选取
     */
    public void pickfromCameraSet() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 裁剪图片，结果写入out
     */
    public void clip(Uri in, Uri out) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", "true");
        // Aspect 1:1 and output 200x200 give a square 200-pixel picture; return-data false means
        // the result is written to out, not returned in the intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", false);
        intent.putExtra("output", out);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * 圆角图片
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // ARGB_8888 has an alpha channel, so the cut-off corners stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // The rounded rectangle is drawn first as a mask; SRC_IN then keeps the bitmap's pixels
        // only where the mask is opaque. For a 100x100 bitmap and roundPx 10, each corner becomes
        // a 10-pixel radius arc.
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
