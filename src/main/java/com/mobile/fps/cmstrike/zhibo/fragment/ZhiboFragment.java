/*
 * Shows a grid of live entries from the PageItem passed in the arguments, or a web page when the
 * item has no entries. newInstance stores the item in the arguments, and onCreateView reads it
 * back. It then either fills the adapter or loads the item's url into the web view. onItemClick
 * opens ZhiBoActivity for the tapped entry, passing its anchor uid, the network settings and the
 * player fields held in Data.
 */
package com.mobile.fps.cmstrike.zhibo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mobile.fps.cmstrike.zhibo.Config;
import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.ZhiBoActivity;
import com.mobile.fps.cmstrike.zhibo.adapter.GridViewAdapter;
import com.mobile.fps.cmstrike.zhibo.model.response.PageItem;
import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.FastClickUtil;
import com.mobile.fps.cmstrike.zhibo.web.MyWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:占位的直播
 */
public class ZhiboFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public MyWebView webView;
    public GridView gv_zhibo;
    /**
     * The item goes into the arguments Bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static ZhiboFragment newInstance(PageItem pageItem) {
        ZhiboFragment fragment = new ZhiboFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PAGE_ITEM, pageItem);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhibo, container, false);
        webView = (MyWebView) view.findViewById(R.id.empty_web);
        gv_zhibo = (GridView) view.findViewById(R.id.gv_zhibo);

        // The adapter starts empty. Because the web view is the grid's empty view, the web view
        // stays visible until updata supplies entries.
        List<PageItem.PageApp> listApps=new ArrayList<>();
        GridViewAdapter adapter = new GridViewAdapter(getActivity(), listApps);
        gv_zhibo.setAdapter(adapter);
        gv_zhibo.setEmptyView(webView);
        if (getArguments() != null && getArguments().containsKey(KEY_PAGE_ITEM)) {
            final PageItem pageItem = (PageItem) getArguments().getSerializable(KEY_PAGE_ITEM);
            if (pageItem != null) {
                if (pageItem.data != null && !pageItem.data.isEmpty()) {
                    adapter.updata(pageItem.data);
                    // The click listener is attached only when entries exist, so the web-page
                    // fallback has no item click handling.
                    gv_zhibo.setOnItemClickListener(this);
                } else {
                    webView.loadsUrl(pageItem.url);
                }
            }
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap for which FastClickUtil.isFastClick returns true is ignored.
        if (!FastClickUtil.isFastClick()) {
            PageItem.PageApp item = (PageItem.PageApp)parent.getAdapter().getItem(position);
            if (item != null) {
                Intent intent = new Intent(getActivity(), ZhiBoActivity.class);
                intent.putExtra(Config.INTENT_ANCHOR_UID, item.anchorUid);
                intent.putExtra("KEY_ZHIBO_API", BaseNetwork.BaseAPI);
                intent.putExtra("KEY_ZHIBO_KEY", BaseNetwork.KEY);
                intent.putExtra("intent_play_id", Data.play_id);
                intent.putExtra("intent_play_name", Data.play_name);
                intent.putExtra("intent_play_level", Data.play_level);
                intent.putExtra("intent_server_id", Data.server_id);
                // The activity is started from the hosting activity with request code 123, so the
                // result reaches that activity's onActivityResult and not this fragment's.
                getActivity().startActivityForResult(intent, 123);
            }
        }
    }
}
