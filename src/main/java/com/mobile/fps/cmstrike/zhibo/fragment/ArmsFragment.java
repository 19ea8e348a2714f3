package com.mobile.fps.cmstrike.zhibo.fragment;

import com.mobile.fps.cmstrike.zhibo.model.response.PageItem;

/**
 * A web page tab of the hub; instances is the one last created.
 */
public class ArmsFragment extends BaseFragment {
    public static ArmsFragment instances;

    public ArmsFragment() {
        instances = this;
    }

    public static ArmsFragment newInstance(PageItem item) {
        return withItem(new ArmsFragment(), item);
    }
}
