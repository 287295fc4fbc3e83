/*
 * Adapter that turns a list of string arrays into grid cells: element 0 of each array names a
 * drawable used as the cell background, and element 1 is the cell's text. Cells are inflated from
 * the llsdk_ball_kefu_griditem layout and recycled through a ViewHolder kept in each view's tag.
 */
package com.org.suspension.zk.model;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 网格列表显示的自定义Adapter
 */
public class MyGridViewAdapter extends BaseAdapter {
    /**
     * Each entry needs at least two elements; the list is held by reference, so changes made to it
     * show after notifyDataSetChanged.
     */
    private ArrayList<String[]> list_ = null;
    private Activity con = null;

    public MyGridViewAdapter(Activity mact,
                             ArrayList<String[]> list_kefu) {
        super();
        this.con = mact;
        this.list_ = list_kefu;
    }

    @Override
    public int getCount() {
        return list_.size();
    }

    @Override
    public Object getItem(int index) {
        return list_.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder mHolder = null;
        final String theone[] = list_.get(position);
        // Only a new cell is inflated and searched for its children; a recycled convertView
        // already carries its holder in its tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            int giftlistitem_id = JXResUtils.getLayoutId("llsdk_ball_kefu_griditem");
            // Inflated with a null parent, so the layout root's own layout params are not applied,
            // and attachToRoot has no effect.
            convertView = LayoutInflater.from(con).inflate(giftlistitem_id, null, true);
            mHolder.kf_griditem_bg = (TextView) convertView.findViewById(JXResUtils.getId("kf_griditem_bg"));
            mHolder.kf_griditem_content = (TextView) convertView.findViewById(JXResUtils.getId("kf_griditem_content"));
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Resolved by name on every bind; an unknown name gives id 0, which clears the background.
        mHolder.kf_griditem_bg.setBackgroundResource(JXResUtils.getDrawableId(theone[0]));
        mHolder.kf_griditem_content.setText(theone[1]);
        return convertView;
    }

    class ViewHolder {
        private TextView kf_griditem_bg;

        private TextView kf_griditem_content;
    }

    class UnusedHolder {
        private TextView first;
        private TextView second;
    }


}
