/*
 * Holds the app's build stage as a mutable static enum value, plus a default log tag. isCoding()
 * is true only in DEVELOP and isWriteLogToFile() only in RELEASE, so DEBUG yields false for both.
 */
package com.valneren.btsjls.config;

/**
 * 类描述：Build配置文件
 */

public class AppBuildConfig {
    public enum DevelopStatus{
        DEVELOP,DEBUG,RELEASE
    }

    //定制一个默认的log打印TAG
    public static String DEFAULT_TAG="BNXT";
    //是否是编码状态，及当前属于哪个状态
    public static DevelopStatus CURRENT_STATUS = DevelopStatus.DEVELOP;

    //返回当前是否是编码状态
    public static boolean isCoding(){
        return DevelopStatus.DEVELOP==CURRENT_STATUS;
    }

    //返回是否要输出log到文件，release版为true
    public static boolean isWriteLogToFile(){
        return CURRENT_STATUS==DevelopStatus.RELEASE;
    }
}
