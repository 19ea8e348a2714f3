/*
 * Runs a live-stream viewing screen: it reads launch extras into the shared static Data and
 * BaseNetwork fields, builds the panels, the comment overlay and the holders, then fetches the
 * room's details in the background. When that fetch succeeds, setUi picks a web or native player
 * and startTimer begins polling, and the poll callbacks getDanmuku and getGift pass only items not
 * seen in the previous poll to the overlay and the single-gift panel. Clicks and check changes
 * open panels or start submit tasks that disable their control until onSuccess or onFail
 * re-enables it. If any setup step throws, the screen hands the same anchor uid to
 * ZhiboLiveActivity and closes.
 */
package com.mobile.fps.cmstrike.zhibo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;
import com.mobile.fps.cmstrike.zhibo.net.http.GetRoomInfoNet;
import com.mobile.fps.cmstrike.zhibo.net.task.BaseAsyncTask;
import com.mobile.fps.cmstrike.zhibo.net.task.GetDisplayGiftListTask;
import com.mobile.fps.cmstrike.zhibo.net.task.OnBack;
import com.mobile.fps.cmstrike.zhibo.net.task.SubmitDanmukuTask;
import com.mobile.fps.cmstrike.zhibo.net.task.SubmitFouceTask;
import com.mobile.fps.cmstrike.zhibo.net.task.SubmitGoodTask;
import com.mobile.fps.cmstrike.zhibo.utils.DanmukuUtil;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.ScreenUtil;
import com.mobile.fps.cmstrike.zhibo.utils.TimerTask;
import com.mobile.fps.cmstrike.zhibo.utils.ToastUtil;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;
import com.mobile.fps.cmstrike.zhibo.widget.interpolator.BounceInterpolator;
import com.mobile.fps.cmstrike.zhibo.widget.interpolator.EasingType;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nd.master.flame.danmaku.controller.DrawHandler;
import nd.master.flame.danmaku.controller.IDanmakuView;
import nd.master.flame.danmaku.danmaku.model.BaseDanmaku;
import nd.master.flame.danmaku.danmaku.model.DanmakuTimer;
import nd.master.flame.danmaku.danmaku.model.IDanmakus;
import nd.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import nd.master.flame.danmaku.danmaku.model.android.Danmakus;
import nd.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * One instance serves as the listener for clicks, check changes, panel openings, holder actions,
 * network results and timer polls, which is why holders and tasks are given this.
 */
public class ZhiBoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        MediaControllHolder.DanmukuAction, Panel.OnPanelListener, OnBack, TimerTask.Notify,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Found in initView. The overlay's tap handler closes at most one of them per tap, checking
     * gift, good list, room list and danmaku settings in that order.
     */
    public Panel panel_gift, panel_room_list, panel_danmuku_set, panel_good_list, panel_single_gift;
    /**
     * Set to null after release in onDestroy and onBackPressed, so the lifecycle and toggle code
     * checks it before use.
     */
    private IDanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    /**
     * Replaced in prepareDanmaku and playInVideo by a parser that returns an empty Danmakus, so
     * the overlay starts with no comments and every comment arrives through onSend.
     */
    private BaseDanmakuParser parser;
    public MediaControllHolder controllHolder;
    public PanelGift panelGift;
    public PanelSingleGift panelSingleGift;
    public LinearLayout layout_play;
    public PanelDanmukuSet panelDanSet;
    public PanelRoomList panelRoomList;
    public PanelAnchorList panelGoodList;
    /**
     * Created only by playInVideo. The play toggle in onCheckedChanged acts on it.
     */
    private VideoView videoView;

    /**
     * Replaced by startTimer whenever the room's anchor changes.
     */
    public TimerTask timerTask;
    /**
     * Non-null only while the web player is in use. playInVideo destroys it and sets it back to
     * null.
     */
    private WebView webView;

    /**
     * Starts as the intent extra and is overwritten by setUi with the value from the room info.
     * The good, follow and comment tasks read it, and onItemClick compares against it to skip the
     * room already playing.
     */
    public int anchorUid;

    /**
     * Comment ids from the previous poll, keyed by id. getDanmuku compares each new poll against
     * them so a comment is drawn once.
     */
    public HashMap<Integer, Danmuku> lastDanmu = new HashMap<>();
    /**
     * Gift records from the previous poll. getGift compares against them so the same record is not
     * shown twice.
     */
    public HashMap<Integer, Gift> lastGift = new HashMap<>();

    /**
     * Writes the message to logcat at error level under the tag "Unity".
     */
    public void L(String message) {
        Log.e("Unity", message);
    }

    /**
     * The window flag is set and the shared image loader is configured before setContentView. The
     * init chain then runs in a fixed order: views first, then the overlay context, then
     * preparation, then the holders that wrap the panels, and the room fetch last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            int version = Integer.parseInt(Build.VERSION.SDK);
            if (version >= Build.VERSION_CODES.HONEYCOMB) {
                // The same constant is the value and the mask, so only hardware acceleration
                // changes. It is applied only from API 11 up, and a parse failure is ignored so
                // the window keeps its defaults.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
        try {
            // Decoded images are capped at 480x800. The memory cache is 2 * 1024 * 1024 =
            // 2,097,152 bytes, and the disk cache is 50 * 1024 * 1024 = 52,428,800 bytes limited
            // to 100 files. Five loader threads run at priority 5 - 1 = 4.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .memoryCacheExtraOptions(480, 800)
                    .diskCacheExtraOptions(480, 800, null)
                    .threadPoolSize(5)
                    .threadPriority(Thread.NORM_PRIORITY - 1)
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024))

                    .memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)

                    .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100) // 可以缓存的文件数量
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .imageDownloader(new BaseImageDownloader(this))

                    .imageDecoder(new BaseImageDecoder(false))

                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .writeDebugLogs() // 打开调试用的log
                    .build();

            // Any exception from building or installing the configuration is printed, and startup
            // continues.
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        // The result is only logged. Nothing below branches on it.
        boolean initialized = Vitamio.isInitialized(getApplicationContext());
        L("isInitialized" + initialized);

        setContentView(R.layout.activity_zhibo);
        // initView must come before initDanMaku, which calls setCallback on the overlay it finds.
        // initHolder must come before the room task, because setUi uses controllHolder and
        // panelGift.
        try {
            initData();
            initView();
            initDanMaku();
            prepareDanmaku();
            initHolder();
            new GetRoomInfoTask(context, anchorUid).start();

        } catch (Exception e) {
            // Any exception in the chain above ends here. The fallback activity is started with
            // the current anchorUid, and this one finishes.
            L("init eror \uff0cstart backup activity");
            startLiveActivity();
            finish();
        }

    }

    /**
     * Only the anchor uid is forwarded, under Config.INTENT_ANCHOR_UID.
     */
    public void startLiveActivity() {
        Intent intent = new Intent(context, ZhiboLiveActivity.class);
        intent.putExtra(Config.INTENT_ANCHOR_UID, anchorUid);
        startActivity(intent);
    }

    public void playInVideo(String url) {
        // Each call builds a new player and replaces whatever was in layout_play. Switching rooms
        // therefore drops the old player view, and an old web view is destroyed.
        videoView = new VideoView(context);

        // Re-prepares the overlay with a fresh empty parser. The callback's prepared() then calls
        // start again, and the control bar is closed.
        parser = new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
        if (danmakuView != null) {
            danmakuView.prepare(parser, danmakuContext);
            danmakuView.showFPS(false);
            danmakuView.enableDanmakuDrawingCache(true);
            controllHolder.close();
        }
        // Returning true marks the error as handled. The toast is posted through runOnUiThread so
        // it is shown from the main thread whatever thread reports the error.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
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
        // Once the stream is prepared, the player's layout is adjusted to fit the container.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.setVideoLayout(2, 0);
            }
        });

        // The container is emptied before the new player is added. The web view is destroyed and
        // nulled so that onDestroy and playInWebview do not touch it again.
        layout_play.removeAllViews();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        layout_play.addView(videoView);

    }

    /**
     * Destroys any previous web view and builds a new one with Config.UA and JavaScript enabled.
     * It loads the url, then replaces the container's contents with this view.
     */
    public void playInWebview(String url) {
        if (webView != null) {
            layout_play.removeView(webView);
            webView.destroy();
        }
        webView = new WebView(context);

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.setDrawingCacheEnabled(false);
            webView.clearCache(true);
            WebSettings ws = webView.getSettings();
            ws.setUserAgentString(Config.UA);
            ws.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // After each page finishes loading, a javascript: URL clicks the first element
                    // with this class name, and then performClick is sent to the view itself.
                    final String PlayVideo = "javascript: var v = document.getElementsByClassName('ytp-cued-thumbnail-overlay'); v[0].click();";

                    webView.loadUrl(PlayVideo);

                    webView.performClick();

                }

                // Each navigation is loaded again in this same view, and the default result is
                // then returned.
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);

                    return super.shouldOverrideUrlLoading(webView, url);
                }

            });
            webView.loadUrl(url);

        }

        layout_play.removeAllViews();
        layout_play.addView(webView);
    }

    /**
     * Copies launch extras into static fields that the tasks read. Missing int extras become 0.
     * finish() only asks for the screen to close, so the rest of onCreate still runs when the
     * anchor uid is 0.
     */
    public void initData() {

        Data.play_id = getIntent().getIntExtra("intent_play_id", 0);
        Data.play_name = getIntent().getStringExtra("intent_play_name");
        Data.play_level = getIntent().getIntExtra("intent_play_level", 0);
        Data.server_id = getIntent().getIntExtra("intent_server_id", 0);
        BaseNetwork.BaseAPI = getIntent().getStringExtra("KEY_ZHIBO_API");
        BaseNetwork.KEY = getIntent().getStringExtra("KEY_ZHIBO_KEY");
        int anchorid = getIntent().getIntExtra(Config.INTENT_ANCHOR_UID, 0);
        if (anchorid == 0) {
            finish();
        }
        anchorUid = anchorid;
        // The gift list request is posted to this thread's looper and starts 1 * 1000 = 1000 ms
        // after this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new GetDisplayGiftListTask(context).start();
            }
        }, 1 * 1000);


    }

    /**
     * A missing view or a wrong cast throws out of here and leads to onCreate's fallback to the
     * live activity.
     */
    public void initView() throws Exception {

        panel_single_gift = (Panel) findViewById(R.id.panel_single_gift);
        // Every panel gets the same bounce easing. Only gift, good list and room list register
        // this activity as panel listener, so onPanelOpened hears only those three.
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

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_danmuku_set).setOnClickListener(this);
        findViewById(R.id.iv_gift).setOnClickListener(this);

        layout_play = (LinearLayout) findViewById(R.id.layout_play);

        // Must be set here before initDanMaku and prepareDanmaku use it.
        danmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);

    }

    /**
     * Builds the overlay context and callbacks. The prepared() callback starts drawing, so each
     * prepare call, here or in playInVideo, ends with the overlay running.
     */
    public void initDanMaku() {

        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 5); // 滚动弹幕最大显示5行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(4, true);

        danmakuContext = DanmakuContext.create();
        // Duplicate merging is off, so identical comments each get drawn. Scroll speed and text
        // size are both scaled by 1.2.
        danmakuContext.setDanmakuStyle(2, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                danmakuView.start();
            }
        });
        danmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {

            @Override
            public void onDanmakuClick(BaseDanmaku latest) {
            }

            @Override
            public void onDanmakuClick(IDanmakus danmakus) {

            }
        });

    }

    /**
     * The activity is registered for the holder's play check, state and edit events, and room list
     * item clicks land in onItemClick. panelGift receives the anchor uid here, and setUi updates
     * it later.
     */
    public void initHolder() {
        controllHolder = new MediaControllHolder(this, this);
        controllHolder.setPlayCheckListen(this);
        controllHolder.setOnStateListen(this);
        controllHolder.setEditListener(this);

        panelGoodList = new PanelAnchorList(panel_good_list, context);

        panelRoomList = new PanelRoomList(panel_room_list, context);
        panelRoomList.onItemClick(this);

        panelDanSet = new PanelDanmukuSet(panel_danmuku_set, context);

        panelGift = new PanelGift(panel_gift, context, anchorUid);
        panelSingleGift = new PanelSingleGift(panel_single_gift, this);
        panelGift.setAdapter();
    }

    /**
     * Keeps a running timer when it already follows the current anchor; otherwise it clears it and
     * starts a new one. Example: a timer for anchor 7, then a switch to 9, leads to a cleared
     * timer and a new one for 9; calling again for 9 changes nothing.
     */
    public void startTimer() {
        if (timerTask != null) {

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
     * Sets up screen metrics, prepares the overlay with an empty parser, and makes the overlay's
     * tap handler the way to dismiss panels or bring up the controls.
     */
    public void prepareDanmaku() {

        ScreenUtil.initScreen(this);
        if (danmakuView != null) {

            parser = new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
            danmakuView.prepare(parser, danmakuContext);

            danmakuView.showFPS(false);
            danmakuView.enableDanmakuDrawingCache(true);

            ((View) danmakuView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One tap closes only the first open panel in this order. When none is open,
                    // the tap either toggles the soft keyboard or, if the input method is already
                    // active, shows the control bar.
                    if (panel_gift.isOpen()) {
                        panel_gift.setOpen(false, true);
                    } else if (panel_good_list.isOpen()) {
                        panel_good_list.setOpen(false, true);
                    } else if (panel_room_list.isOpen()) {
                        panel_room_list.setOpen(false, true);
                    } else if (panel_danmuku_set.isOpen()) {
                        panel_danmuku_set.setOpen(false, true);
                    } else {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (!imm.isActive()) {
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                        } else {
                            controllHolder.show();
                        }
                    }
                }
            });

        }

    }

    /**
     * anchorUid is updated first so later tasks and the gift panel target the new room. A format
     * of 2 uses the web view, and any other value uses the native player.
     */
    public void setUi(RoomInfo info) {

        anchorUid = info.anchorUid;
        panelGift.anchorUid = anchorUid;
        if (info.format == 2) {
            playInWebview(info.liveurl);
        } else {
            playInVideo(info.liveurl);
        }

        controllHolder.setTitle(info.anchorNickname + ":" + info.title);
        controllHolder.setFouce(info.accentionnumber, false);
        controllHolder.setGood(info.upnum, false);
        // The follow listener is detached while the follow state is set from room data, so this
        // programmatic change does not fire onCheckedChanged and submit a follow request.
        controllHolder.setOnFouceiener(null);
        controllHolder.setFouce(info.isFouce());
        controllHolder.setOnFouceiener(this);
    }

    /**
     * Only a prepared overlay is paused. onResume resumes it only if it is prepared and paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    /**
     * Releases the overlay, stops the poll timer, lets each holder clear itself, and destroys any
     * web view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (danmakuView != null) {
            // dont forget release!
            danmakuView.release();
            danmakuView = null;
        }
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

    /**
     * Releases the overlay as soon as back is pressed. Because the field is then null, onDestroy
     * skips the second release.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (danmakuView != null) {
            // dont forget release!
            danmakuView.release();
            danmakuView = null;
        }
    }

    /**
     * Dispatches by view id. The four ids registered in initView close the screen or open the
     * danmaku settings or gift panel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.panel_gift) {

            if (panel_danmuku_set.isOpen()) {
                panel_gift.setOpen(false, true);
            }

        } else if (id == R.id.panel_danmuku_set) {
            // panel_danmuku_set

            if (panel_danmuku_set.isOpen()) {
                panel_good_list.setOpen(false, true);
            }

        } else if (id == R.id.panel_good_list) {
            // panel_good_list
            if (panel_good_list.isOpen()) {
                panel_good_list.setOpen(false, true);
            }

        } else if (id == R.id.panel_room_list) {
            // panel_room_list
            if (panel_room_list.isOpen()) {
                panel_room_list.setOpen(false, true);
            }
        } else if (id == R.id.view_control) {
            controllHolder.close();

        } else if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.iv_close) {
            finish();

        } else if (id == R.id.tv_goods) {
            // 点赞
            new SubmitGoodTask(context, Data.play_id, Data.play_level,
                    anchorUid, Data.play_name, this).start();
            // The good button stays disabled until the Type.GOOOD result arrives in onSuccess or
            // onFail, so a second tap cannot submit while one is pending.
            controllHolder.setGoodEnable(false);

        } else if (id == R.id.tv_good_list) {
            // 点赞列表

            panel_good_list.setOpen(true, true);
            // Opening a list panel also closes the control bar so the two do not overlap.
            controllHolder.close();

        } else if (id == R.id.tv_room_list) {
            // 房间列表

            panel_room_list.setOpen(true, true);
            controllHolder.close();

        } else if (id == R.id.iv_danmuku_set) {
            // 弹幕设置
            panel_danmuku_set.setOpen(true, true);
            controllHolder.close();

        } else if (id == R.id.iv_gift) {
            // 礼物
            panel_gift.setOpen(true, true);
            controllHolder.close();

        }
    }

    /**
     * For rb_play, checked pauses the native player and unchecked starts it, with the holder's
     * play or pause state updated to match.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {

        if (buttonView.getId() == R.id.rb_play) {

            ((CheckBox) buttonView).setButtonDrawable(R.drawable.icon_control_pause);
            if (videoView != null) {
                if (checked) {
                    videoView.pause();
                    controllHolder.setPlay();
                } else {
                    videoView.start();
                    controllHolder.setPause();
                }
            }

        } else if (buttonView.getId() == R.id.tv_fouce) {

            // 关注
            new SubmitFouceTask(context, Data.play_id, anchorUid, checked, this)
                    .start();
            // The follow control stays disabled until onSuccess or onFail for Type.FOUCE
            // re-enables it.
            controllHolder.setFouceEnable(false);

        } else if (buttonView.getId() == R.id.btn_open) {
            // Shows or hides the overlay and mirrors that state on the holder.
            if (checked) {
                if (danmakuView != null) {
                    danmakuView.show();
                }
                controllHolder.setOpen(true);

            } else {
                if (danmakuView != null) {
                    danmakuView.hide();
                }
                controllHolder.setOpen(false);
            }
        }

    }

    @Override
    public void onPanelClosed(Panel panel) {

    }

    /**
     * Refreshes the content of whichever of the three listened panels opened, matched by view id.
     */
    @Override
    public void onPanelOpened(Panel panel) {
        if (panel.getId() == panel_gift.getId()) {
            panelGift.onMyResume();
        } else if (panel.getId() == panel_room_list.getId()) {
            panelRoomList.onMyResume();
        } else if (panel.getId() == panel_good_list.getId()) {
            panelGoodList.onMyResume();
        }
    }

    /**
     * Always draws the comment locally. It is sent to the server only when isSubmit is true, and
     * getDanmuku passes false so polled comments are not re-posted.
     */
    @Override
    public void onSend(Danmuku dan, boolean isSubmit) {
        DanmukuUtil.sendTextDanmuku(context, danmakuContext, danmakuView, dan.danmakutext, dan.isFliter);

        if (isSubmit) {
            new SubmitDanmukuTask(context, Data.play_level,
                    Data.play_name, anchorUid, dan.danmakutext).start();
        }
    }

    @Override
    public void onSendGift(Gift gift) {
        panel_gift.setOpen(false, true);
        panelSingleGift.add(gift);
    }

    /**
     * The response type depends on the result type: a String count for follow and good, and a Long
     * balance for diamonds.
     */
    @Override
    public void onSuccess(Type type, Object response) {
        if (type == Type.FOUCE) {
            controllHolder.setFouceEnable(true);
            controllHolder.setFouce((String) response, true);
        } else if (type == Type.GOOOD) {
            controllHolder.setGoodEnable(true);
            controllHolder.setGood((String) response, true);
        } else if (type == Type.DIAMOND) {
            panelGift.setCoin((Long) response);
        }

    }

    @Override
    public void onFail(Type type, Object response) {
        // On a failed follow, the checkbox is flipped back with its listener detached, so the
        // reversal sends no request. Example: the user checks follow, the request fails, and the
        // box returns to unchecked.
        if (type == Type.FOUCE) {

            controllHolder.setFouceEnable(true);
            controllHolder.setOnFouceiener(null);
            controllHolder.setFouce(!controllHolder.cb_fouce.isChecked());
            controllHolder.setOnFouceiener(this);

        } else if (type == Type.GOOOD) {
            controllHolder.setGoodEnable(true);
            ToastUtil.showToast(context, (String) response);

        }
    }

    /**
     * Keys the poll by comment id, keeps a full copy, removes ids seen last time, and draws the
     * rest with a 20 ms pause between them. Example: last poll {1,2}, this poll {2,3}: only 3 is
     * drawn, and lastDanmu becomes {2,3}. Draw order follows HashMap iteration, not id order.
     */
    @Override
    public void getDanmuku(List<Danmuku> response) {

        HashMap<Integer, Danmuku> newDanmu = new HashMap<>();
        for (Danmuku dan : response) {
            newDanmu.put(dan.id, dan);
        }
        HashMap<Integer, Danmuku> polled = new HashMap<>(newDanmu);
        for (Integer id : lastDanmu.keySet()) {
            if (newDanmu.containsKey(id)) {
                newDanmu.remove(id);
            }
        }

        for (Map.Entry<Integer, Danmuku> entry : newDanmu.entrySet()) {

            onSend(entry.getValue(), false);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Every comment of this poll is remembered for the next comparison.
        lastDanmu.clear();
        lastDanmu.putAll(polled);
    }

    @Override
    public void getGift(List<Gift> response) {
        // Gifts are keyed by their record id. Only ids absent from the previous response are
        // passed on, so each gift is shown once, on the first poll that has it.
        HashMap<Integer, Gift> newGift = new HashMap<>();
        for (Gift gift : response) {
            newGift.put(gift.id, gift);
        }
        // Example: lastGift {5} and a response with ids 5, 6, 6: the two 6 records collapse into
        // one map entry, so only id 6 is added, once.
        List<Gift> giftListFilter = new ArrayList<>();
        for (Integer id : newGift.keySet()) {
            if (!lastGift.containsKey(id)) {
                giftListFilter.add(newGift.get(id));
            }
        }
        lastGift.clear();
        lastGift.putAll(newGift);

        panelSingleGift.addAll(giftListFilter);
    }

    /**
     * Ignores a null item and the room already playing. Otherwise it fetches the chosen room and
     * closes the list; setUi switches players when that fetch succeeds.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Room room = (Room) parent.getAdapter().getItem(position);
        if (room == null) {
            return;
        }
        if (anchorUid == room.anchorUid) {
            return;
        }
        new GetRoomInfoTask(context, room.anchorUid).start();
        panel_room_list.setOpen(false, true);

    }

    /**
     * Fetches one room's details. Its own anchorUid shadows the activity's, so the request targets
     * the room being opened while the activity still holds the old one until setUi runs.
     */
    public class GetRoomInfoTask extends BaseAsyncTask {

        public int anchorUid;

        public GetRoomInfoTask(Context context, int anchorUid) {
            super(context, true, true);
            this.anchorUid = anchorUid;
        }

        @Override
        public void onSuccess(Object response) {

            // A result that is not RoomInfo, or has no liveurl, leaves the screen and timer
            // unchanged.
            if (response != null && response instanceof RoomInfo) {
                RoomInfo info = (RoomInfo) response;
                if (info.liveurl != null) {
                    setUi(info);
                    startTimer();

                }
            }
        }

        @Override
        public void onFailed(String error) {
            ToastUtil.showToast(context, R.string.zhibo_error);
        }

        @Override
        protected Object doInBackground(Object... objects) {
            super.doInBackground(objects);
            GetRoomInfoBuild build = new GetRoomInfoBuild(Data.play_id,
                    anchorUid);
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
