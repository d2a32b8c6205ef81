/*
 * Collects the server endpoints as string constants. Each API address is BASE_URL followed by a
 * query string that differs only in its g, m and a values; for example, LOGIN becomes BASE_URL +
 * "?g=apps&m=teacher&a=login_android". BASEURL_PIC and HEADIMAGE are the bare host, and callers
 * append relative image paths returned by the server, such as an avatar or banner thumbnail path.
 */
package com.valneren.btsjls.config;

/**
 * Every field is static final and built by concatenation, so editing BASE_URL changes every
 * derived endpoint. TEST, BASEURL_PIC and HEADIMAGE do not depend on BASE_URL.
 */
public class HttpConfig {
    //接口服务器基础地址
    public static final String BASE_URL = "http://app.training.example/index.php";
    //登陆
    public static final String LOGIN = BASE_URL+"?g=apps&m=teacher&a=login_android";
    //更改密码
    public static final String CHANGEPWD = BASE_URL+"?g=apps&m=teacher&a=updatePwd";
    //注册
    public static final String REGISTER = BASE_URL+"?g=apps&m=teacher&a=register";
    //上传头像
    public static final String UPLOAD_AVATARS = BASE_URL+"?g=apps&m=teacher&a=avatar";
    //保存个人资料
    public static final String SAVE_PERSONAL_DATA = BASE_URL+"?g=apps&m=teacher&a=updateInfo";
    //上传身份证认证
    public static final String UPLOAD_IDENTITY = BASE_URL+"?g=apps&m=teacher&a=setTeacherAuth";
    //上传专业资质认证
    public static final String UPLOAD_PROFESSIONAL_QUALIFICATION = BASE_URL+"?g=apps&m=teacher&a=setSpecialAuth";
    //上传教师资格认证
    public static final String UPLOAD_TEACHER_CERTIFICATE = BASE_URL+"?g=apps&m=teacher&a=setTeachersAuth";
    //开放/撤销 课程
    public static final String OPEN_CLASS = BASE_URL+"?g=apps&m=user&a=getPublicChannel";
    //未开放/ 撤销列表
    public static final String UNOPEN_CLASS = BASE_URL+"?g=apps&m=user&a=getchannel";
    //测试数据
    public static final String TEST = "TEST";
    //发布课程
    public static final String RELEASE_COURSE = BASE_URL+"?g=apps&m=teacher&a=setTeacherSubject";
    //轮播图
    public static final String ROTATEPIC = BASE_URL+"?g=apps&m=index&a=getAd";
    //个人详情
    public static final String TEACHER_DETAIL = BASE_URL+"?g=apps&m=teacher&a=getTeacherInfo";
    //基础地址   图片
    public static final String BASEURL_PIC = "http://app.training.example";
    //头像
    public static final String HEADIMAGE = BASEURL_PIC;

}
