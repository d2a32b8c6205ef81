package com.valneren.btsjls.config;

import android.os.Environment;

/**
 * 类描述：常量配置
 */

public class Constants {
    //sd卡路径
    public static final String SD_CARD_DIR = Environment.getExternalStorageDirectory().toString();
    //应用程序缓存文件路径
    public static final String BASE_URI = SD_CARD_DIR + "/bnxt/";
    //图像保存路径
    public static final String IMGS = BASE_URI + "imgs/";
    //错误日志保存路径
    public static final String ERROR_LOG_PATH = BASE_URI + "log/";
    //download存储目录
    public final static String DOWNLOAD_PATH = BASE_URI + "download/";
    //跳过登录标记
    public static String SKIPLOGIN = "";
    //图片上传标记
    public static int imgTag = 1;
}
