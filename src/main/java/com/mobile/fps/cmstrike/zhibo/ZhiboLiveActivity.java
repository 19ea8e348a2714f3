/*
 * Runs a live-stream room screen. onCreate reads an anchor uid from the intent, builds the sliding
 * panels and the media control holder, then starts GetRoomInfoTask to load that room in the
 * background. When the room loads, setUi picks a WebView or a VideoView by the room's format and
 * fills in the title and the follow and like counts, and startTimer starts polling for that
 * anchor. The getDanmuku and getGift callbacks receive batches that are compared by id with the
 * previous batch, so only new items are shown. Follow and like requests report back through
 * onSuccess and onFail, keyed by OnBack.Type, which re-enable their controls. Picking another room
 * in the room list repeats the load for that anchor, and onDestroy stops the timer and clears
 * every holder.
 */
package com.mobile.fps.cmstrike.zhibo;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.mobile.fps.cmstrike.zhibo.holder.MediaControllHolder;
import com.mobile.fps.cmstrike.zhibo.holder.PanelAnchorList;
import com.mobile.fps.cmstrike.zhibo.holder.PanelDanmukuSet;
import com.mobile.fps.cmstrike.zhibo.holder.PanelGift;
import com.mobile.fps.cmstrike.zhibo.holder.PanelRoomList;
import com.mobile.fps.cmstrike.zhibo.holder.PanelSingleGift;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetRoomInfoBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.Danmuku;
import com.mobile.fps.cmstrike.zhibo.model.response.Gift;
import com.mobile.fps.cmstrike.zhibo.model.response.Room;
import com.mobile.fps.cmstrike.zhibo.model.response.RoomInfo;
import com.mobile.fps.cmstrike.zhibo.net.http.GetRoomInfoNet;
import com.mobile.fps.cmstrike.zhibo.net.task.BaseAsyncTask;
import com.mobile.fps.cmstrike.zhibo.net.task.OnBack;
import com.mobile.fps.cmstrike.zhibo.net.task.SubmitFouceTask;
import com.mobile.fps.cmstrike.zhibo.net.task.SubmitGoodTask;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.TimerTask;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;
import com.mobile.fps.cmstrike.zhibo.widget.interpolator.BounceInterpolator;
import com.mobile.fps.cmstrike.zhibo.widget.interpolator.EasingType;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 直播间
 */
public class ZhiboLiveActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        MediaControllHolder.DanmukuAction, Panel.OnPanelListener, OnBack, TimerTask.Notify,
        AdapterView.OnItemClickListener {
    /**
     * Replaced by a new instance on every playInVideo call; stays null until a room with a non-2
     * format has loaded, and is never reset to null when a WebView room is loaded.
     */
    private VideoView videoView;
    /**
     * Built in initHolder with this activity as its play-checkbox, state and edit listener, so its
     * controls call back into onCheckedChanged and onClick.
     */
    public MediaControllHolder controllHolder;
    /**
     * At most one poller is kept; startTimer replaces it only when the anchor changes.
     */
    public TimerTask timerTask;
    /**
     * Starts as the intent extra and is overwritten by setUi with the uid of the room that
     * actually loaded; startTimer, the like and follow tasks, and onItemClick all read it.
     */
    public int anchorUid;

    /**
     * Full-screen tap target; its click handler closes an open panel or brings up the controls.
     */
    public View view;
    public Panel panel_good_list, panel_room_list, panel_gift, panel_single_gift, panel_danmuku_set;
    public LinearLayout layout_play;

    public PanelRoomList panelRoomList;
    public PanelAnchorList panelGoodList;
    public PanelDanmukuSet panelDanSet;
    public PanelGift panelGift;
    public PanelSingleGift panelSingleGift;

    private WebView webView;

    /**
     * Danmuku of the previous poll keyed by id, used by getDanmuku to skip items that were already
     * sent.
     */
    public HashMap<Integer, Danmuku> lastDanmu = new HashMap<Integer, Danmuku>();
    /**
     * Gifts of the previous poll keyed by id, so getGift passes only unseen gifts to
     * panelSingleGift.
     */
    public HashMap<Integer, Gift> lastGift = new HashMap<Integer, Gift>();

    /**
     * Logs at error level under the tag "Unity".
     */
    public void L(String txt) {
        Log.e("Unity", txt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Build.VERSION.SDK is a string, so it is parsed, and the catch absorbs a parse
            // failure; on API 11 and above the window is marked hardware accelerated.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: initView finds the Panel views that initHolder wraps, and initData must
        // set anchorUid before PanelGift receives it.
        setContentView(R.layout.activity_zhibo_live);
        initData();
        initView();
        initHolder();

        // The first room load uses the intent's anchor uid; the result arrives in
        // GetRoomInfoTask.onSuccess on this activity.
        new GetRoomInfoTask(context, anchorUid).start();
    }

    public void initData() {
        int anchorUid = getIntent().getIntExtra(Config.INTENT_ANCHOR_UID, 0);
        // A missing extra gives 0. finish only schedules the close, so the assignment below and
        // the rest of onCreate still run.
        if (anchorUid == 0) {
            finish();
        }
        this.anchorUid = anchorUid;
    }

    public void playInVideo(String url) {
        // A new player is built for each call; the old view is removed from layout_play further
        // down.
        videoView = new VideoView(context);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            // Returning true marks the error as handled, and the toast is posted through
            // runOnUiThread so it is shown on the UI thread.
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, R.string.zhibo_error);
                    }
                });
                return true;
            }


        });
        videoView.setVideoPath(url);
        videoView.requestFocus();
        // The video layout is applied only once the stream is prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.setVideoLayout(2, 0);
            }
        });
        // Clears the previous player, WebView or VideoView, so layout_play only ever holds the
        // current one; a previous WebView is destroyed, which stops its page.
        layout_play.removeAllViews();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        layout_play.addView(videoView);
    }

    public void playInWebview(String url) {
        // A previous WebView is taken out and destroyed before a new one is made, so only one page
        // loads at a time.
        if (webView != null) {
            layout_play.removeView(webView);
            webView.destroy();
        }
        webView = new WebView(context);
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.setDrawingCacheEnabled(false);
            // Clears the WebView cache, disk files included, before loading; JavaScript is enabled
            // and the user agent is set to Config.UA.
            webView.clearCache(true);
            WebSettings set = webView.getSettings();
            set.setJavaScriptEnabled(true);
            set.setUserAgentString(Config.UA);
            webView.loadUrl(url);
        }
        // Also removes any VideoView left from an earlier room, so the area holds only the
        // WebView.
        layout_play.removeAllViews();
        layout_play.addView(webView);
    }

    public void initView() {
        view = findViewById(R.id.view);

        // Every panel gets the same bounce-out animation; only gift, good list and room list
        // register this activity, so only they trigger onPanelOpened.
        panel_single_gift = (Panel) findViewById(R.id.panel_single_gift);
        panel_single_gift.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));

        panel_gift = (Panel) findViewById(R.id.panel_gift);
        panel_gift.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
        panel_gift.setOnPanelListener(this);

        panel_good_list = (Panel) findViewById(R.id.panel_good_list);
        panel_good_list.setOnPanelListener(this);
        panel_good_list.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));

        panel_room_list = (Panel) findViewById(R.id.panel_room_list);
        panel_room_list.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
        panel_room_list.setOnPanelListener(this);

        panel_danmuku_set = (Panel) findViewById(R.id.panel_danmuku_set);
        panel_danmuku_set.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));

        // These buttons are handled by the onClick(View) method below, which tells them apart by
        // view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        findViewById(R.id.iv_danmuku_set).setOnClickListener(this);
        findViewById(R.id.iv_gift).setOnClickListener(this);


        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each tap closes only the first open panel, checked in the order gift, good list,
                // room list, danmuku set. A tap with none open toggles the soft keyboard if the
                // input method is not active, and shows the controls otherwise.
                if (panel_gift.isOpen()) {
                    panel_gift.setOpen(false, true);
                } else if (panel_good_list.isOpen()) {
                    panel_good_list.setOpen(false, true);
                } else if (panel_room_list.isOpen()) {
                    panel_room_list.setOpen(false, true);
                } else if (panel_danmuku_set.isOpen()) {
                    panel_danmuku_set.setOpen(false, true);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (!imm.isActive()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS); // 切换软键盘
                    } else {
                        controllHolder.show();
                    }
                }
            }
        });

        layout_play = (LinearLayout) findViewById(R.id.layout_play);
    }

    public void initHolder() {
        // Constructed after initView, because the panel holders wrap the Panel views found there.
        controllHolder = new MediaControllHolder(this, this);
        controllHolder.setPlayCheckListen(this);
        controllHolder.setOnStateListen(this);
        controllHolder.setEditListener(this);
        // Danmuku input starts disabled.
        controllHolder.setDanmukuEnable(false);
        panelGoodList = new PanelAnchorList(panel_good_list, context);
        panelRoomList = new PanelRoomList(panel_room_list, context);
        panelRoomList.onItemClick(this);
        panelDanSet = new PanelDanmukuSet(panel_danmuku_set, context);
        // The gift panel receives anchorUid as an int when it is built; setUi updates it on a
        // room switch.
        panelGift = new PanelGift(panel_gift, context, anchorUid);
        panelSingleGift = new PanelSingleGift(panel_single_gift, this);
        
        // The gift list adapter is attached only after the panel holder exists.
        panelGift.setAdapter();
    }

    public void startTimer() {
        if (timerTask != null) {
            // A running poller is kept if it already serves this anchor. Example: moving from
            // anchor 100 to 200 clears the old timer and starts a new one with Data.play_id and
            // 200, while reloading 100 keeps the existing timer.
            if (timerTask.anchorUid != anchorUid) {
                timerTask.clearTimer();
                timerTask = null;
            }
        }
        if (timerTask == null) {
            timerTask = new TimerTask(this, this);
            timerTask.setAnchor(Data.play_id, anchorUid).startTimer();
        }
    }

    /**
     * Sets the listeners and path on the existing videoView without creating or attaching a view,
     * so it needs a VideoView already built by playInVideo.
     */
    public void play(String url) {
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, R.string.zhibo_error);
                    }
                });
                return true;
            }
        });
        videoView.setVideoPath(url);
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.setVideoLayout(2, 0);
            }
        });
    }

    public void setUi(RoomInfo info) {
        // anchorUid is updated before the panels are refreshed so that gifts, likes and follows go
        // to the loaded room.
        anchorUid = info.anchorUid;
        panelGift.anchorUid = anchorUid;
        // A format of 2 plays the live URL in a WebView; any other value plays it in a VideoView.
        if (info.format == 2) {
            playInWebview(info.liveurl);
        } else {
            playInVideo(info.liveurl);
        }
        controllHolder.setTitle(info.anchorNickname + ":" + info.title);
        controllHolder.setFouce(info.accentionnumber, false);
        controllHolder.setGood(info.upnum, false);
        // The follow listener is removed while the checkbox is set from server state, so that
        // change does not fire onCheckedChanged and submit a follow request; it is added back
        // right after.
        controllHolder.setOnFouceiener(null);
        controllHolder.setFouce(info.isFouce());
        controllHolder.setOnFouceiener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.panel_gift) {
            if (panel_danmuku_set.isOpen()) {
                panel_gift.setOpen(false, true);
            }
        } else if (v.getId() == R.id.panel_danmuku_set) {
            if (panel_danmuku_set.isOpen()) {
                panel_good_list.setOpen(false, true);
            }
        } else if (v.getId() == R.id.panel_good_list) {
            if (panel_good_list.isOpen()) {
                panel_good_list.setOpen(false, true);
            }
        } else if (v.getId() == R.id.panel_room_list) {
            if (panel_room_list.isOpen()) {
                panel_room_list.setOpen(false, true);
            }
        } else if (v.getId() == R.id.view_control) {
            controllHolder.close();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.tv_goods) {
            // The like button stays disabled until onSuccess or onFail for GOOOD enables it again,
            // which stops repeated submits while a request is in flight.
            new SubmitGoodTask(context, Data.play_id, Data.play_level, anchorUid, Data.play_name, this).start();
            controllHolder.setGoodEnable(false);
        } else if (v.getId() == R.id.tv_good_list) {
            // Each button that opens a panel also closes the control overlay.
            panel_good_list.setOpen(true, true);
            controllHolder.close();
        } else if (v.getId() == R.id.tv_room_list) {
            panel_room_list.setOpen(true, true);
            controllHolder.close();
        } else if (v.getId() == R.id.iv_danmuku_set) {
            panel_danmuku_set.setOpen(true, true);
            controllHolder.close();
        } else if (v.getId() == R.id.iv_gift) {
            panel_gift.setOpen(true, true);
            controllHolder.close();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // In the play checkbox, checked means paused; nothing happens until a VideoView exists.
        if (buttonView.getId() == R.id.rb_play) {
            ((CheckBox) buttonView).setButtonDrawable(R.drawable.icon_control_pause);
            if (videoView != null) {
                if (isChecked) {
                    videoView.pause();
                    controllHolder.setPlay();
                } else {
                    videoView.start();
                    controllHolder.setPause();
                }
            }
        } else if (buttonView.getId() == R.id.tv_fouce) {
            // Sends the new follow state and disables the control until the FOUCE callback
            // arrives.
            new SubmitFouceTask(context, Data.play_id, anchorUid, isChecked, this).start();
            controllHolder.setFouceEnable(false);
        } else if (buttonView.getId() == R.id.btn_open) {

        }
    }

    @Override
    public void onPanelOpened(Panel panel) {
        // Panels are matched by view id, and opening one refreshes its content through the
        // holder's onMyResume.
        if (panel.getId() == panel_gift.getId()) {
            panelGift.onMyResume();
        } else if (panel.getId() == panel_room_list.getId()) {
            panelRoomList.onMyResume();
        } else if (panel.getId() == panel_good_list.getId()) {
            panelGoodList.onMyResume();
        }
    }

    @Override
    public void onPanelClosed(Panel panel) {

    }

    @Override
    public void onSend(Danmuku danmuku, boolean isSubmit) {

    }

    @Override
    public void onSendGift(Gift gift) {
        // A sent gift closes the gift panel and is shown at once in the single-gift panel.
        panel_gift.setOpen(false, true);
        panelSingleGift.add(gift);
    }

    @Override
    public void onSuccess(OnBack.Type type, final Object body) {
        // The type of body depends on the request type: a String count for FOUCE and GOOOD, a Long
        // coin balance for DIAMOND.
        if (type == OnBack.Type.FOUCE) {
            controllHolder.setFouceEnable(true);
            controllHolder.setFouce((String) body, true);
        } else if (type == OnBack.Type.GOOOD) {
            controllHolder.setGoodEnable(true);
            controllHolder.setGood((String) body, true);
        } else if (type == OnBack.Type.DIAMOND) {
            panelGift.setCoin((Long) body);
        }
    }

    @Override
    public void onFail(OnBack.Type type, Object errMsg) {
        // A failed follow puts the checkbox back to its previous state. The listener is detached
        // while this happens so the revert does not send another request.
        if (type == OnBack.Type.FOUCE) {
            controllHolder.setFouceEnable(true);
            controllHolder.setOnFouceiener(null);
            controllHolder.setFouce(!controllHolder.cb_fouce.isChecked());
            controllHolder.setOnFouceiener(this);
        } else if (type == OnBack.Type.GOOOD) {
            controllHolder.setGoodEnable(true);
            ToastUtil.showToast(context, (String) errMsg);
        }
    }

    @Override
    public void getDanmuku(List<Danmuku> danList) {
        // Items are indexed by id, so when a batch repeats an id the last one wins; polled keeps
        // the full batch for the next comparison.
        HashMap<Integer, Danmuku> map = new HashMap<>();
        for (Danmuku dan : danList) {
            map.put(dan.id, dan);
        }
        HashMap<Integer, Danmuku> polled = new HashMap<>(map);

        // Removes every id seen in the previous poll, leaving only new danmuku.
        for (Integer key : lastDanmu.keySet()) {
            if (map.containsKey(key)) {
                map.remove(key);
            }
        }

        // New items are sent in HashMap order, not batch order, with a 20 ms sleep between them on
        // the calling thread.
        Iterator<Map.Entry<Integer, Danmuku>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Danmuku> entry = iter.next();
            onSend(entry.getValue(), false);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // lastDanmu is replaced by the whole batch. Example: lastDanmu holds ids {1,2} and the
        // batch has {2,3}; only 3 is sent and lastDanmu becomes {2,3}.
        lastDanmu.clear();
        lastDanmu.putAll(polled);
    }

    @Override
    public void getGift(List<Gift> giftList) {
        // Only gifts absent from the previous poll are shown.
        List<Gift> fresh = new ArrayList<>();
        for (Gift gift : giftList) {
            // Unlike getDanmuku, this keeps the batch order. Example: if the previous ids were {5}
            // and the batch is [5,6,7], then 6 and 7 are added and lastGift becomes {5,6,7}.
            if (!lastGift.containsKey(gift.id)) {
                fresh.add(gift);
            }
        }
        lastGift.clear();
        for (Gift gift : giftList) {
            lastGift.put(gift.id, gift);
        }
        panelSingleGift.addAll(fresh);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling first; each holder's clear is guarded because initHolder may not have
        // finished.
        if (timerTask != null) {
            timerTask.stopTimer();
        }
        if (panelDanSet != null) {
            panelDanSet.clear();
        }
        if (panelRoomList != null) {
            panelRoomList.clear();
        }
        if (panelGoodList != null) {
            panelGoodList.clear();
        }
        if (panelGift != null) {
            panelGift.clear();
        }
        if (panelSingleGift != null) {
            panelSingleGift.clear();
        }
        if (controllHolder != null) {
            controllHolder.clear();
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selecting the room that is already playing does nothing, and the list stays open; the
        // list closes only when a different anchor is loaded.
        Room room = (Room) parent.getAdapter().getItem(position);
        if (room != null) {
            if (anchorUid != room.anchorUid) {
                new GetRoomInfoTask(context,
                        room.anchorUid).start();
                panel_room_list.setOpen(false, true);
            }
        }
    }

    /**
     * Loads one room's info by anchor uid; its own anchorUid field keeps the requested room fixed
     * while the activity's field changes.
     */
    public class GetRoomInfoTask extends BaseAsyncTask {
        public int anchorUid;

        public GetRoomInfoTask(Context context, int anchorUid) {
            super(context, true, true);
            this.anchorUid = anchorUid;
        }

        @Override
        public void onSuccess(Object body) {
            // The UI updates and polling starts only for a RoomInfo with a non-null liveurl; any
            // other result is dropped without a toast.
            if (body != null && body instanceof RoomInfo) {
                RoomInfo info = (RoomInfo) body;
                if (info.liveurl != null) {
                    ZhiboLiveActivity.this.setUi(info);
                    ZhiboLiveActivity.this.startTimer();
                }
            }
        }

        @Override
        public void onFailed(String msg) {
            ToastUtil.showToast(context, R.string.zhibo_error);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Returns the GetRoomInfoNet built from the JSON request, or null when its constructor
            // throws; what arrives as onSuccess's body is decided by BaseAsyncTask.
            super.doInBackground(params);
            GetRoomInfoBuild build = new GetRoomInfoBuild(Data.play_id, anchorUid);
            GetRoomInfoNet net = null;
            try {
                net = new GetRoomInfoNet(context, build.toJson());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return net;
        }
    }
}
