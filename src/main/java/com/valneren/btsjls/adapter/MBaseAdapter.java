/*
 * Base list adapter that keeps one list of items and answers the count, item and id queries a list
 * view makes, leaving only getView to subclasses. The list is held by reference, not copied, so
 * setObjects, clear, cleanDatas and addDatas act on the caller's own list and then call
 * notifyDataSetChanged so the view redraws. The list may be null after the no-argument or
 * Context-only constructor, and getCount treats that as empty.
 */
package com.valneren.btsjls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础适配器
 *
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {
    protected List<T> objects;
    protected LayoutInflater mInflater;
    protected Context context;
    public MBaseAdapter(){

    }
    public MBaseAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        objects = null;
    }

    public MBaseAdapter(Context context, ArrayList<T> datas) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.objects=datas;
    }

    public MBaseAdapter(Context context, List<T> datas) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.objects=datas;
    }

    public Context getContext() {
        return context;
    }

    public void setObjects(List<T> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    /**
     * Notifies only when there was something to remove, unlike clear, which notifies whenever the
     * list exists, even if it is already empty.
     */
    public void cleanDatas(){
        if (objects!=null&&!objects.isEmpty()){
            objects.clear();
            notifyDataSetChanged();
        }
    }

    public void clear(){
        if (objects!=null){
            objects.clear();
            notifyDataSetChanged();
        }
    }


    public List<T> getObjects() {
        return objects;
    }

    /**
     * Expects objects to be non-null; with a null list the addAll call throws
     * NullPointerException.
     */
    public void addDatas(ArrayList<T> datas){
        this.objects.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects != null ? objects.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Throws if objects is null or position is outside the list.
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

}
