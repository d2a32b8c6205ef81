/*
 * Produces a token as the lowercase hex MD5 of today's date written as yyyyMMdd in the device's
 * time zone, so the value changes once a day.
 */
package com.valneren.btsjls.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：接口校验用的token，当天日期的MD5值
 */
public class MD5Encoder {
    public static String getMD5() {
        return encode(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
    }

    private static String encode(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Masking with 0xff and formatting with %02x gives two hex digits per byte and
                // keeps leading zeros, so the 16 digest bytes always make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
