/*
 * Maps each PageItem to a fragment by its index field, not by its place in the list. The list's
 * order sets the tab order, while index decides the fragment type.
 */
package com.mobile.fps.cmstrike.zhibo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mobile.fps.cmstrike.zhibo.fragment.ArmsFragment;
import com.mobile.fps.cmstrike.zhibo.fragment.GameFragment;
import com.mobile.fps.cmstrike.zhibo.fragment.ZhiboFragment;
import com.mobile.fps.cmstrike.zhibo.model.response.PageItem;

import java.util.List;

/**
 * The hub's pages: index 0 is the room grid, 1 the game page, any other the arms page (as the tabs).
 */
public class MenuTabAdapter extends FragmentPagerAdapter {
    private final List<PageItem> list;

    public MenuTabAdapter(Context context, FragmentManager fm, List<PageItem> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        PageItem item = list.get(position);
        // Example: items with index 2 and index 5 both become arms pages.
        if (item.index == 0) {
            return ZhiboFragment.newInstance(item);
        } else if (item.index == 1) {
            return GameFragment.newInstance(item);
        }
        return ArmsFragment.newInstance(item);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows none.
        return list == null ? 0 : list.size();
    }
}
