/*
 * Shows a list of course entries, one row per Custom item, through the shared base adapter that
 * holds the item list. Each row comes from a layout with three text views. Their lookups are
 * cached in a Holder kept on the row's tag, so recycled rows skip inflation and findViewById.
 */
package com.valneren.btsjls.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.bean.TeacherIntroduiceBean;

import java.util.List;

public class CourseAdapter extends MBaseAdapter<TeacherIntroduiceBean.Custom> {
    public CourseAdapter(Context mContext, List<TeacherIntroduiceBean.Custom> teacherIntroduiceBeans) {
        super(mContext, teacherIntroduiceBeans);
        objects = teacherIntroduiceBeans;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled one already carries the Holder set on
        // its tag when it was first built.
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_teacher_course, null);
            holder.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
            holder.tv_courseTime = (TextView) convertView.findViewById(R.id.tv_courseTime);
            holder.tv_coursePrice = (TextView) convertView.findViewById(R.id.tv_coursePrice);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Text is set on every call, recycled or not, because a reused row still shows the
        // previous item's text; for example a d_price of "99" appears as ￥99.
        holder.tv_courseName.setText(objects.get(position).d_title);
        holder.tv_courseTime.setText("上课时间:" + objects.get(position).d_date);
        holder.tv_coursePrice.setText("￥" + objects.get(position).d_price);
        return convertView;
    }

    class Holder {
        private TextView tv_courseName;
        private TextView tv_courseTime;
        private TextView tv_coursePrice;
    }
}
