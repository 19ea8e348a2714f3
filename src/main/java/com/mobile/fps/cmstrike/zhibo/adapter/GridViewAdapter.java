/*
 * Holds its own copy of the rooms: the constructor and updata copy the given items into a private
 * list. Later changes to the caller's list therefore show only after updata is called again.
 */
package com.mobile.fps.cmstrike.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.model.response.PageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The room grid: each cell shows the anchor's name and the room's title.
 */
public class GridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<PageItem.PageApp> list = new ArrayList<>();

    public GridViewAdapter(Context context, List<PageItem.PageApp> list) {
        this.context = context;
        this.list.addAll(list);
    }

    /**
     * Clears first and then adds, so the contents are replaced in full; passing an empty list
     * empties the grid.
     */
    public void updata(List<PageItem.PageApp> apps) {
        list.clear();
        list.addAll(apps);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PageItem.PageApp getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are reused, so both text fields are set on every bind and no earlier room's text
        // remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zhibo_room, parent, false);
        }
        PageItem.PageApp app = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_room_anchor)).setText(app.anchorNickname);
        ((TextView) convertView.findViewById(R.id.tv_room_title)).setText(app.title);
        return convertView;
    }
}
