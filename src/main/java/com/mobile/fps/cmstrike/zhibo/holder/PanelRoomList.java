/*
 * Fills the room list from the network on each onMyResume call and passes taps to the listener
 * given to onItemClick. A background task posts a GetRoomListBuild for Data.play_id. onSuccess
 * replaces the adapter's rows with the received rooms, and onFailed shows the message as a toast.
 */
package com.mobile.fps.cmstrike.zhibo.holder;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetRoomListBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.Room;
import com.mobile.fps.cmstrike.zhibo.net.http.GetRoomListNet;
import com.mobile.fps.cmstrike.zhibo.net.task.BaseAsyncTask;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;

import java.util.List;

/**
 * The room list panel; a tap on a room goes to the listener set by onItemClick. It is fetched on each opening.
 */
public class PanelRoomList extends BaseHolder {
    private final ListView listView;
    private final ArrayAdapter<Room> adapter;

    public PanelRoomList(Panel panel, Context context) {
        super(context);
        listView = (ListView) panel.findViewById(R.id.lv_room);
        // Each row shows Room.toString, nickname then title, so that text is what the player sees.
        adapter = new ArrayAdapter<>(context, R.layout.item_zhibo_line);
        listView.setAdapter(adapter);
    }

    /** Sets the listener of a tap on a room (the adapter's items are Room). */
    public void onItemClick(AdapterView.OnItemClickListener listener) {
        // The listener gets the tapped position, and parent.getItemAtPosition(position) returns
        // that Room.
        listView.setOnItemClickListener(listener);
    }

    @Override
    public void onMyResume() {
        new BaseAsyncTask(context) {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object mObject) {
                // The rows are cleared first, so a second opening replaces them rather than
                // doubling them.
                adapter.clear();
                adapter.addAll((List<Room>) mObject);
            }

            @Override
            public void onFailed(String msg) {
                ToastUtil.showToast(context, "" + msg);
            }

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // Any exception here becomes a null result instead of escaping the background
                    // thread.
                    return new GetRoomListNet(context, new GetRoomListBuild(Data.play_id).toJson());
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
