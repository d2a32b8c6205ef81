/*
 * Keeps the account profile as one shared instance and moves it to and from key-value storage
 * through SPUtil, one key per field under the field's own name. getInstance creates the shared
 * object lazily. sp2User fills the object it is called on, while user2SP, remove and valid work on
 * the static instance, so they touch the same data only when called on getInstance(). valid
 * reports login state from tid and tname, remove blanks every field in memory only, and user2SP
 * writes each field back, storing the password as an empty string.
 */
package com.valneren.btsjls.bean;

import android.content.Context;
import android.text.TextUtils;

import com.valneren.btsjls.tools.SPUtil;

/**
 * Describe:{@class User}
 */

public class User {


    /**
     * All fields are Strings, counts and flags such as stu_count and is_check included, and hold
     * values as given with no parsing.
     */
    public String avatar;
    public String birthday;
    public String classid;
    public String education;
    public String education_auth;
    public String goods;
    public String id;
    public String idcard_auth;
    public String is_check;
    public String last_login_time;
    public String learn_long;
    public String motto;
    public String password;
    public String school;
    public String sex;
    public String special;
    public String special_auth;
    public String stu_count;
    public String t_desc;
    public String teacher_auth;
    public String tid;
    public String time_long;
    public String tname;
    public String typeid;
    public String userName;
    public String realName;
    public String teach_age;
    public String status;
    public String degree;
    public String user_login;
    public String user_email;

    /**
     * The single shared instance; null until getInstance first runs, and replaced by whatever
     * setUser passes in.
     */
    private static User user;

    /**
     * Private, so outside code gets an instance only through getInstance.
     */
    private User() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call
     * until setUser replaces it.
     */
    public static User getInstance() {
        if (null == user) {
            user = new User();
        }
        return user;
    }

    /**
     * Returns the static instance, not this, whichever object it is called on.
     */
    public User getUser() {
        return user;
    }

    /**
     * Assigns the static field despite the this prefix, so it replaces the shared instance for
     * every later getInstance call.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 当tid和tname都存在的时候表示已经登录
     */
    public boolean valid() {
        // TextUtils.isEmpty counts both null and "" as empty, so after remove, or after sp2User
        // finds no stored tid, this returns false.
        if (!TextUtils.isEmpty(user.tid) && !TextUtils.isEmpty(user.tname)) {
            return true;
        }
        return false;
    }


    /**
     * Sets all 31 fields of the shared instance to null without touching stored values, so valid
     * turns false but a later sp2User reloads whatever user2SP last stored.
     */
    public void remove() {
        user.degree=null;
        user.school=null;
        user.userName=null;
        user.user_email = null;
        user.user_login = null;
        user.sex = null;
        user.special = null;
        user.status = null;
        user.teach_age = null;
        user.tname = null;
        user.typeid = null;
        user.realName = null;
        user.time_long = null;
        user.t_desc = null;
        user.stu_count = null;
        user.password = null;
        user.motto = null;
        user.learn_long = null;
        user.last_login_time = null;
        user.is_check = null;
        user.goods = null;
        user.classid = null;
        user.avatar = null;
        user.birthday = null;
        user.teacher_auth = null;
        user.special_auth = null;
        user.idcard_auth = null;
        user.id = null;
        user.education_auth = null;
        user.education = null;
        user.tid = null;
    }

    /**
     * Writes into this object's fields; every missing key becomes "" except tid, which becomes
     * null, so a device with nothing stored loads as not logged in.
     */
    public void sp2User(Context context) {
        tid = SPUtil.getString(context, "tid", null);
        education = SPUtil.getString(context, "education", "");
        education_auth = SPUtil.getString(context, "education_auth", "");
        id = SPUtil.getString(context, "id", "");
        idcard_auth = SPUtil.getString(context, "idcard_auth", "");
        special_auth = SPUtil.getString(context, "special_auth", "");
        birthday = SPUtil.getString(context, "birthday", "");
        avatar = SPUtil.getString(context, "avatar", "");
        classid = SPUtil.getString(context, "classid", "");
        goods = SPUtil.getString(context, "goods", "");
        is_check = SPUtil.getString(context, "is_check", "");
        last_login_time = SPUtil.getString(context, "last_login_time", "");
        learn_long = SPUtil.getString(context, "learn_long", "");
        motto = SPUtil.getString(context, "motto", "");
        password = SPUtil.getString(context, "password", "");
        stu_count = SPUtil.getString(context, "stu_count", "");
        teacher_auth = SPUtil.getString(context, "teacher_auth", "");
        t_desc = SPUtil.getString(context, "t_desc", "");
        time_long = SPUtil.getString(context, "time_long", "");
        realName = SPUtil.getString(context, "realName", "");
        typeid = SPUtil.getString(context, "typeid", "");
        tname = SPUtil.getString(context, "tname", "");
        teach_age = SPUtil.getString(context, "teach_age", "");
        status = SPUtil.getString(context, "status", "");
        special = SPUtil.getString(context, "special", "");
        sex = SPUtil.getString(context, "sex", "");
        user_login = SPUtil.getString(context, "user_login", "");
        user_email = SPUtil.getString(context, "user_email", "");
        userName = SPUtil.getString(context, "userName", "");
        school = SPUtil.getString(context, "school", "");
        degree = SPUtil.getString(context, "degree", "");
    }


    /**
     * Reads from the static instance rather than this. Keys match those read by sp2User, so a save
     * followed by a load round-trips each field except password, which comes back as "".
     */
    public void user2SP(Context context) {
        SPUtil.saveString(context, "education", user.education);
        SPUtil.saveString(context, "birthday", user.birthday);
        SPUtil.saveString(context, "education_auth", user.education_auth);
        SPUtil.saveString(context, "id", user.id);
        SPUtil.saveString(context, "idcard_auth", user.idcard_auth);
        SPUtil.saveString(context, "special_auth", user.special_auth);
        SPUtil.saveString(context, "tid", user.tid);
        SPUtil.saveString(context, "avatar", user.avatar);
        SPUtil.saveString(context, "classid", user.classid);
        SPUtil.saveString(context, "goods", user.goods);
        SPUtil.saveString(context, "is_check", user.is_check);
        SPUtil.saveString(context, "last_login_time", user.last_login_time);
        SPUtil.saveString(context, "learn_long", user.learn_long);
        SPUtil.saveString(context, "motto", user.motto);
        SPUtil.saveString(context, "password", ""); // the password is not kept on the device
        SPUtil.saveString(context, "stu_count", user.stu_count);
        SPUtil.saveString(context, "t_desc", user.t_desc);
        SPUtil.saveString(context, "time_long", user.time_long);
        SPUtil.saveString(context, "realName", user.realName);
        SPUtil.saveString(context, "typeid", user.typeid);
        SPUtil.saveString(context, "tname", user.tname);
        SPUtil.saveString(context, "teach_age", user.teach_age);
        SPUtil.saveString(context, "status", user.status);
        SPUtil.saveString(context, "special", user.special);
        SPUtil.saveString(context, "sex", user.sex);
        SPUtil.saveString(context, "user_login", user.user_login);
        SPUtil.saveString(context, "user_email", user.user_email);
        SPUtil.saveString(context, "userName", user.userName);
        SPUtil.saveString(context, "school", user.school);
        SPUtil.saveString(context, "degree", user.degree);
        SPUtil.saveString(context, "teacher_auth", user.teacher_auth);
    }

    @Override
    public String toString() {
        // Lists every field, password included, in declaration order with each value quoted; a
        // null field prints as 'null'.
        return "User{" +
                "avatar='" + avatar + '\'' +
                ", birthday='" + birthday + '\'' +
                ", classid='" + classid + '\'' +
                ", education='" + education + '\'' +
                ", education_auth='" + education_auth + '\'' +
                ", goods='" + goods + '\'' +
                ", id='" + id + '\'' +
                ", idcard_auth='" + idcard_auth + '\'' +
                ", is_check='" + is_check + '\'' +
                ", last_login_time='" + last_login_time + '\'' +
                ", learn_long='" + learn_long + '\'' +
                ", motto='" + motto + '\'' +
                ", password='" + password + '\'' +
                ", school='" + school + '\'' +
                ", sex='" + sex + '\'' +
                ", special='" + special + '\'' +
                ", special_auth='" + special_auth + '\'' +
                ", stu_count='" + stu_count + '\'' +
                ", t_desc='" + t_desc + '\'' +
                ", teacher_auth='" + teacher_auth + '\'' +
                ", tid='" + tid + '\'' +
                ", time_long='" + time_long + '\'' +
                ", tname='" + tname + '\'' +
                ", typeid='" + typeid + '\'' +
                ", userName='" + userName + '\'' +
                ", realName='" + realName + '\'' +
                ", teach_age='" + teach_age + '\'' +
                ", status='" + status + '\'' +
                ", degree='" + degree + '\'' +
                ", user_login='" + user_login + '\'' +
                ", user_email='" + user_email + '\'' +
                '}';
    }
}
