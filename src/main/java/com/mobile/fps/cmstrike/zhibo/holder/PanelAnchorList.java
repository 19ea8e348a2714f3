/*
 * Fills the anchor ranking list from the network on each onMyResume call. A background task posts
 * a GetAnchorListBuild for Data.play_id. onSuccess replaces the adapter's rows with the received
 * anchors, and onFailed shows the message as a toast.
 */
package com.mobile.fps.cmstrike.zhibo.holder;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetAnchorListBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.Anchor;
import com.mobile.fps.cmstrike.zhibo.net.http.GetAnchorListNet;
import com.mobile.fps.cmstrike.zhibo.net.task.BaseAsyncTask;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;

import java.util.List;

/**
 * The anchor ranking panel: anchors by likes, most first. It is fetched on each opening.
 */
public class PanelAnchorList extends BaseHolder {
    private final ListView listView;
    private final ArrayAdapter<Anchor> adapter;

    public PanelAnchorList(Panel panel, Context context) {
        super(context);
        listView = (ListView) panel.findViewById(R.id.lv_anchor);
        // ArrayAdapter shows each Anchor through its toString, nickname then count, in the row
        // layout's TextView.
        adapter = new ArrayAdapter<>(context, R.layout.item_zhibo_line);
        listView.setAdapter(adapter);
    }

    @Override
    public void onMyResume() {
        new BaseAsyncTask(context) {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object mObject) {
                // The rows are cleared first, so reopening the panel replaces them instead of
                // appending a second copy.
                adapter.clear();
                adapter.addAll((List<Anchor>) mObject);
            }

            @Override
            public void onFailed(String msg) {
                // The empty-string prefix turns a null message into the text "null" instead of
                // passing null on.
                ToastUtil.showToast(context, "" + msg);
            }

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // Data.play_id is read when the task runs, not when the panel was built; any
                    // exception becomes a null result.
                    return new GetAnchorListNet(context, new GetAnchorListBuild(Data.play_id).toJson());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }.start();
    }

    @Override
    public void clear() {
        adapter.clear();
    }
}
