/*
 * Binds the shared gift list to item views, loading the icons through ImageLoader and marking one
 * row as selected. selected starts at -1, so no row is highlighted until the first tap. A tap
 * stores the row, redraws all rows so that only it shows as selected, then reports the position.
 */
package com.mobile.fps.cmstrike.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.model.response.DisplayGift;
import com.mobile.fps.cmstrike.zhibo.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The gifts of the gift panel. It keeps the list it is given, so refills of that list show on reset().
 * A tap selects the gift (highlighted) and tells the OnGiftSelect.
 */
public class GiftListAdapter extends BaseAdapter {
    private final Context context;
    private final List<DisplayGift> list;
    private final OnGiftSelect select;
    /**
     * Holds a position, not a gift, so after the list is refilled it still points at the same
     * index.
     */
    private int selected = -1;

    public GiftListAdapter(Context context, List<DisplayGift> list, OnGiftSelect select) {
        this.context = context;
        this.list = list;
        this.select = select;
    }

    public void reset() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /** @return the gift, or null when position is outside the list */
    @Override
    public DisplayGift getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zhibo_gift, parent, false);
        }
        DisplayGift gift = list.get(position);
        ImageLoader.getInstance().displayImage(gift.icon, (ImageView) convertView.findViewById(R.id.iv_gift_icon), Options.getListOptions());
        ((TextView) convertView.findViewById(R.id.tv_gift_title)).setText(gift.name + " " + gift.price);
        // Set on every bind because convertView is recycled and may still carry an earlier row's
        // selected state.
        convertView.setSelected(position == selected);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                notifyDataSetChanged();
                select.select(position);
            }
        });
        return convertView;
    }

    /**
     * Only select is called in this adapter; num is part of the contract for other callers.
     */
    public interface OnGiftSelect {
        void select(int selectPos);

        void num(int num);
    }
}
