package com.mobile.fps.cmstrike.zhibo.fragment;

import com.mobile.fps.cmstrike.zhibo.model.response.PageItem;

/**
 * A web page tab of the hub; instances is the one last created.
 */
public class GameFragment extends BaseFragment {
    public static GameFragment instances;

    public GameFragment() {
        instances = this;
    }

    public static GameFragment newInstance(PageItem item) {
        return withItem(new GameFragment(), item);
    }
}
