/*
 * Shows one hub page in a web view. withItem stores a PageItem in the fragment's arguments, and
 * onCreateView makes a fresh MyWebView and calls onMyResume, which reads the item back and loads
 * its url.
 */
package com.mobile.fps.cmstrike.zhibo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.fps.cmstrike.zhibo.model.response.PageItem;
import com.mobile.fps.cmstrike.zhibo.web.MyWebView;

/**
 * A page of the hub. By default it shows the web page at its PageItem's url.
 */
public class BaseFragment extends Fragment {
    public static final String KEY_PAGE_ITEM = "key_page_item";

    protected MyWebView pageView;

    /**
     * Subclasses call this right after construction, because arguments must be set before the
     * fragment is added; the framework keeps them when it recreates the fragment.
     */
    protected static <T extends BaseFragment> T withItem(T fragment, PageItem item) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_PAGE_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageView = new MyWebView(getActivity());
        onMyResume();
        return pageView;
    }

    /** Loads the page again. */
    public void onMyResume() {
        if (pageView != null && getArguments() != null) {
            PageItem item = (PageItem) getArguments().getSerializable(KEY_PAGE_ITEM);
            if (item != null) {
                pageView.loadsUrl(item.url);
            }
        }
    }
}
