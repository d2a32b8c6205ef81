/*
 * Adapter that fills one row per LineVedioBean with its name and creation time, using the row
 * layout id passed in. Rows are recycled through the Holder kept in the view's tag.
 */
package com.valneren.btsjls.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.bean.LineVedioBean;

import java.util.List;

/**
 * Lists live channels, one row per LineVedioBean, showing its name and creation time.
 */
public class LineVedioAdapter extends MBaseAdapter<LineVedioBean> {
    /**
     * Row layout resource supplied by the caller; it must contain tv_livename and tv_createtime.
     */
    private int layout;

    public LineVedioAdapter(Context context, int layout, List<LineVedioBean> beans) {
        super(context, beans);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its two TextViews are looked up only when there is no view to
        // reuse; a recycled row gets its holder back from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(layout, parent, false);
            holder.tv_livename = (TextView) convertView.findViewById(R.id.tv_livename);
            holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both fields are set on every call, new or recycled, so a reused row never keeps the
        // previous item's text.
        holder.tv_livename.setText(objects.get(position).getLivename());
        holder.tv_createtime.setText(objects.get(position).getCreatetime());
        return convertView;
    }

    class Holder {
        private TextView tv_livename;
        private TextView tv_createtime;
    }
}
