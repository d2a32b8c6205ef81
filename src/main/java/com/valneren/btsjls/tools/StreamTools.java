/*
 * Converts streams and bitmaps to strings: readStream reads an InputStream to the end into a
 * String, and Bitmap2StrByBase64 compresses a Bitmap to JPEG and Base64-encodes the bytes.
 */
package com.valneren.btsjls.tools;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Desc  流转换工具
 */

public class StreamTools {
    public static String readStream(InputStream is) {
        String json="";
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            // Copies in 1024-byte chunks until read returns -1; the stream is left open for the
            // caller to close.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // Decodes with the platform default charset; on IOException the method returns "".
            json = new String(bos.toByteArray());
            return json;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 将bitmap通过Base64编码成字符串
     * @param bit bitmap对象
     */
    public static String Bitmap2StrByBase64(Bitmap bit){
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        if(null==bit){
            return null;
        }
        // Quality 20 of the 0–100 JPEG scale trades detail for a shorter string.
        bit.compress(Bitmap.CompressFormat.JPEG, 20, bos);//参数100表示不压缩
        byte[] bytes=bos.toByteArray();
        // Base64.DEFAULT inserts line breaks into long output.
        return  Base64.encodeToString(bytes,Base64.DEFAULT);
    }
}
