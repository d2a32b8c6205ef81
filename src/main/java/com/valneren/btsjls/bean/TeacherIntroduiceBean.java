/*
 * Groups one teacher's profile with a list of Custom course rows, which CourseAdapter shows as
 * title, date and price. Both nested classes are inner, not static, so building one directly needs
 * an enclosing TeacherIntroduiceBean instance.
 */
package com.valneren.btsjls.bean;

import java.util.List;

public class TeacherIntroduiceBean {
    public Teacher teacher;
    public List<Custom> custom;

    public class Teacher {
        public String tid;
        public String typeid;
        public String classid;
        public String motto;
        public String stu_count;
        public String t_desc;
        public String avatar;
        public String goods;
        public String tname;
        public String time_long;

    }

    public class Custom {
        public String d_id;
        public String d_title;
        public String d_date;
        public String d_price;
    }
}
