/*
 * Tests the live-viewing feature the way the game drives it, after StandIns.start(). ZhiBo.init is
 * called with a key and a base URL, ZhiBo.start is called from a plain activity, and then come the
 * ZhiboHomeActivity hub with its room grid and the ZhiBoActivity and ZhiboLiveActivity room
 * screens. The helpers chain in that order: hub builds the hub from the intent ZhiBo.start
 * started, tap clicks an anchor's grid cell and returns the next started intent, and open builds a
 * room screen and waits until its player view is attached. Requests run on real background
 * threads, so waitFor and pollRounds advance the main looper's clock and sleep in turn until the
 * expected state appears or 15 seconds pass.
 */
package com.mobile.fps.cmstrike.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.fragment.GameFragment;
import com.mobile.fps.cmstrike.zhibo.fragment.ZhiboFragment;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetRoomInfoBuild;
import com.mobile.fps.cmstrike.zhibo.model.builds.SubmitDanmukuBuild;
import com.mobile.fps.cmstrike.zhibo.model.builds.SubmitGiftBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.Anchor;
import com.mobile.fps.cmstrike.zhibo.model.response.Danmuku;
import com.mobile.fps.cmstrike.zhibo.model.response.Gift;
import com.mobile.fps.cmstrike.zhibo.model.response.PageItem;
import com.mobile.fps.cmstrike.zhibo.model.response.Room;
import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;
import com.mobile.fps.cmstrike.zhibo.net.http.GetDanmukuListNet;
import com.mobile.fps.cmstrike.zhibo.net.http.GetGiftRecordNet;
import com.mobile.fps.cmstrike.zhibo.net.http.SubmitDanmukuNet;
import com.mobile.fps.cmstrike.zhibo.net.http.SubmitGiftNet;
import com.mobile.fps.cmstrike.zhibo.net.task.BaseAsyncTask;
import com.mobile.fps.cmstrike.zhibo.utils.Data;
import com.mobile.fps.cmstrike.zhibo.utils.DanmukuUtil;
import com.mobile.fps.cmstrike.zhibo.utils.SharedPreUtil;
import com.mobile.fps.cmstrike.zhibo.utils.TimerTask;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.vov.vitamio.widget.VideoView;
import nd.master.flame.danmaku.danmaku.model.BaseDanmaku;
import nd.master.flame.danmaku.ui.widget.DanmakuView;
import standin.StandIns;

/** The live viewer's jobs, each started as the game starts it: ZhiBo.init, then ZhiBo.start from an activity. */
@RunWith(RobolectricTestRunner.class)
public class ZhiBoTest {
    /**
     * The key and base URL given to ZhiBo.init. API also prefixes the game tab's page URL that the
     * hub test checks.
     */
    private static final String KEY = "mellevo_zhibo_0606";
    private static final String API = "http://api.publisher.example/cmbox/zhibo/";
    /**
     * Static, so setUp gives each test a fresh player id (7001, 7002, and so on), and follows,
     * balances and comments the server keeps per player from earlier tests in the same JVM do not
     * carry over.
     */
    private static int nextPlayer = 7000;
    /**
     * The time of the previous grid tap. It is static, so spacing is kept across tests run in the
     * same JVM.
     */
    private static long lastTap;
    private int player;

    @Before
    public void setUp() {
        StandIns.start();
        player = ++nextPlayer;
    }

    // ---- helpers

    private static void waitFor(BooleanSupplier ok) throws InterruptedException {
        // Unlike Waits.until, each round moves the main looper's clock 50 ms ahead, so delayed
        // posts on the main thread also run. The deadline is checked only after the condition, so
        // a condition that holds on the last round still passes.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (ok.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets the room poll a few more rounds. */
    private static void pollRounds(int rounds) throws InterruptedException {
        // Each round moves the looper clock 2100 ms ahead, gives background threads 400 ms of real
        // time, and then runs whatever they posted back. After a few rounds, repeated work such as
        // a second display of an already shown item would be visible.
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            Thread.sleep(400);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ZhiboHomeActivity hub() throws InterruptedException {
        // The "3" and "100" arguments are passed as the game passes them. ZhiBo.start only starts
        // the hub, so its intent is built by hand. The wait ends once the adapter exists and a
        // ZhiboFragment has its grid.
        ZhiBo.init(KEY, API);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ZhiBo.start(game, "" + player, "p" + player, "3", "100");
        Intent next = shadowOf(game).getNextStartedActivity();
        ZhiboHomeActivity home = Robolectric.buildActivity(ZhiboHomeActivity.class, next).setup().get();
        waitFor(() -> home.adapter != null && grid(home) != null);
        return home;
    }

    private static GridView grid(ZhiboHomeActivity home) {
        // Returns the grid of the first ZhiboFragment whose grid view has been made, or null while
        // the fragments are still being created.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZhiboFragment && ((ZhiboFragment) f).gv_zhibo != null) {
                return ((ZhiboFragment) f).gv_zhibo;
            }
        }
        return null;
    }

    /** Taps the grid cell of anchor and returns the intent the hub starts. */
    private static Intent tap(ZhiboHomeActivity home, int anchor) throws InterruptedException {
        // Sleeps off whatever remains of 1100 ms since the previous tap. For example, a tap 800 ms
        // after the last one first waits 300 ms.
        Thread.sleep(Math.max(0, 1100 - (System.currentTimeMillis() - lastTap)));
        lastTap = System.currentTimeMillis();
        GridView grid = grid(home);
        // Every cell whose anchorUid matches is clicked. The result is the next started intent, or
        // null if nothing was started.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((PageItem.PageApp) grid.getAdapter().getItem(i)).anchorUid == anchor) {
                grid.performItemClick(null, i, i);
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T room = Robolectric.buildActivity(type, intent).setup().get();
        // A room is ready once layout_play holds a child, which is the video or web player view.
        waitFor(() -> ((ViewGroup) room.findViewById(R.id.layout_play)).getChildCount() > 0);
        return room;
    }

    private ZhiBoActivity room(int anchor) throws InterruptedException {
        return open(ZhiBoActivity.class, tap(hub(), anchor));
    }

    private static <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static DanmakuView danmaku(Activity a) {
        return a.findViewById(R.id.sv_danmaku);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- jobs

    @Test
    public void hubShowsTheServersPagesAsTabsWithTheRoomGridFirst() throws Exception {
        ZhiboHomeActivity home = hub();
        // Each tab label is expected with a line break after its second letter. The first tab's
        // grid must list three rooms, with Ada first.
        assertEquals("Li\nve", home.rb_zhibo.getText().toString());
        assertEquals("Ga\nme", home.rb_game.getText().toString());
        assertEquals("Ar\nms", home.rb_arms.getText().toString());
        GridView grid = grid(home);
        assertEquals(3, grid.getCount());
        assertEquals("Ada", ((PageItem.PageApp) grid.getAdapter().getItem(0)).anchorNickname);

        // Clicking the game tab moves the pager to page 1. The fragment behind it loads API
        // followed by web/game.html.
        home.rb_game.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.vp_tabs.getCurrentItem());
        WebView page = (WebView) GameFragment.instances.getView();
        assertEquals(API + "web/game.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void gridTapOpensTheRoomWithItsInfoAndPlayer() throws Exception {
        ZhiboHomeActivity home = hub();
        // Anchor 1001 plays an HLS stream in a VideoView that is already playing. The title reads
        // nickname:room title, and the follow and like counts are plain digits. Anchor 1002
        // instead loads an embed page in a WebView.
        ZhiBoActivity room = open(ZhiBoActivity.class, tap(home, 1001));
        assertEquals("Ada:Night raid", text(room, R.id.tv_title));
        assertTrue(text(room, R.id.tv_fouce).matches("\\d+"));
        assertTrue(text(room, R.id.tv_goods).matches("\\d+"));
        VideoView video = (VideoView) room.layout_play.getChildAt(0);
        assertEquals("http://live.example/hls/1001.m3u8", video.getVideoPath());
        assertTrue(video.isPlaying());

        ZhiBoActivity web = open(ZhiBoActivity.class, tap(home, 1002));
        WebView player = (WebView) web.layout_play.getChildAt(0);
        assertEquals("http://live.example/embed/1002", shadowOf(player).getLastLoadedUrl());

        // The 1003 intent has anchor uid 4242 forced into it, an anchor not served by the test
        // server, so building the room must end in the zhibo_error toast.
        Intent gone = tap(home, 1003).putExtra("intent_anchor_uid", 4242);
        Robolectric.buildActivity(ZhiBoActivity.class, gone).setup();
        waitFor(() -> room.getString(R.string.zhibo_error).equals(toast()));
    }

    /** The room screen whose comment renderer cannot be set up. */
    public static class BrokenRoom extends ZhiBoActivity {
        /**
         * Throwing here makes the room screen's setup fail, which exercises the fallback path.
         */
        @Override
        public void initDanMaku() {
            throw new IllegalStateException("no renderer");
        }
    }

    @Test
    public void fallbackRoomOpensWhenTheRoomScreenCannotBeBuilt() throws Exception {
        Intent intent = tap(hub(), 1003);
        // setup runs create through resume. Afterwards the broken screen must already be finishing
        // and must have started ZhiboLiveActivity for the same room.
        BrokenRoom broken = Robolectric.buildActivity(BrokenRoom.class, intent).setup().get();
        assertTrue(broken.isFinishing());
        Intent next = shadowOf(broken).getNextStartedActivity();
        assertEquals(ZhiboLiveActivity.class.getName(), next.getComponent().getClassName());
        ZhiboLiveActivity live = open(ZhiboLiveActivity.class, next);
        assertEquals("Cai:Rush B", text(live, R.id.tv_title));
        // The fallback room hides the comment input but still switches rooms and sends gifts,
        // which the shared helper checks.
        assertEquals(View.GONE, view(live, R.id.layout_input).getVisibility());
        switchRoomAndSendGift(live);
    }

    @Test
    public void playPauseOverlayAndCommentSettingsApply() throws Exception {
        ZhiBoActivity room = room(1001);
        VideoView video = (VideoView) room.layout_play.getChildAt(0);
        // The play box pauses the video and relabels itself with zhibo_play. A second click
        // resumes playback.
        CheckBox play = view(room, R.id.rb_play);
        play.performClick();
        assertFalse(video.isPlaying());
        assertEquals(room.getString(R.string.zhibo_play), play.getText().toString());
        play.performClick();
        assertTrue(video.isPlaying());

        // btn_open toggles the comment layer between INVISIBLE and VISIBLE.
        view(room, R.id.btn_open).performClick();
        assertEquals(View.INVISIBLE, danmaku(room).getVisibility());
        view(room, R.id.btn_open).performClick();
        assertEquals(View.VISIBLE, danmaku(room).getVisibility());

        view(room, R.id.iv_danmuku_set).performClick();
        assertTrue(room.panel_danmuku_set.isOpen());
        // After one press on speed up, one on size down, and opacity 51, the stored speed is 6 and
        // the stored size 17. The speed is shown as 6 plus the seconds unit, and DanmukuUtil turns
        // it into a 6000 ms duration.
        view(room, R.id.iv_speed_add).performClick();
        view(room, R.id.iv_size_reduce).performClick();
        ((SeekBar) view(room, R.id.sb_alpha)).setProgress(51);
        assertEquals(6, SharedPreUtil.getIntValue(room, "danmuku_speed", 0));
        assertEquals(17, SharedPreUtil.getIntValue(room, "danmuku_text_size", 0));
        assertEquals("6" + room.getString(R.string.unit_sec), text(room, R.id.tv_speed));
        assertEquals(6000, DanmukuUtil.getDuration(room).value);

        // Polling is stopped first, so no polled comment can arrive after gg and the last shown
        // comment is the one sent here.
        stopPolling(room.timerTask);
        ((EditText) view(room, R.id.et_danmuku)).setText("gg");
        view(room, R.id.btn_send_danmuku).performClick();
        List<BaseDanmaku> shown = danmaku(room).getDanmakus();
        BaseDanmaku last = shown.get(shown.size() - 1);
        assertEquals("gg", last.text.toString());
        assertEquals(6000, last.duration.value);
        // The sent comment carries the current settings. Its size is 17 scaled by density minus
        // 0.6: at density 1.0 that is 17 × 0.4 = 6.8. Its alpha is 255 − 51 = 204, held in the top
        // byte of the text colour.
        float density = room.getResources().getDisplayMetrics().density;
        assertEquals(17 * (density - 0.6f), last.textSize, 0.01);
        assertEquals(255 - 51, last.textColor >>> 24);
    }

    @Test
    public void sentCommentsReachTheServerAndOthersShowOnce() throws Exception {
        ZhiBoActivity room = room(1003);
        ((EditText) view(room, R.id.et_danmuku)).setText("hi there");
        view(room, R.id.btn_send_danmuku).performClick();
        // Sending clears the input. The wait then reads room 1003's comments as another player
        // until the text appears, which shows it reached the server.
        assertEquals("", text(room, R.id.et_danmuku));
        int other = player + 500;
        waitFor(() -> polledText(other, 1003).contains("hi there"));

        int before = danmaku(room).getDanmakuCount();
        // Another player submits two comments directly. Each must appear exactly once, and three
        // more poll rounds must not add them again.
        new SubmitDanmukuNet(room, new SubmitDanmukuBuild(other, "bob", 1, 1003, "first").toJson());
        new SubmitDanmukuNet(room, new SubmitDanmukuBuild(other, "bob", 1, 1003, "second").toJson());
        waitFor(() -> danmaku(room).getDanmakuCount() == before + 2);
        pollRounds(3);
        assertEquals(before + 2, danmaku(room).getDanmakuCount());
    }

    @SuppressWarnings("unchecked")
    private static String polledText(int player, int anchor) {
        try {
            StringBuilder all = new StringBuilder();
            // Runs the comment-list request synchronously through getData with a null context and
            // joins the texts one per line. Any exception becomes an AssertionError, so waitFor
            // stops right away instead of timing out.
            for (Danmuku d : (List<Danmuku>) new GetDanmukuListNet(null, new GetRoomInfoBuild(player, anchor).toJson()).getData()) {
                all.append(d.danmakutext).append('\n');
            }
            return all.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void giftPanelListsChargesRefusesAndShowsPolledGifts() throws Exception {
        ZhiBoActivity room = room(1001);
        // Opening the panel loads four gifts and shows 300 coins and 1000 gold for a new player.
        view(room, R.id.iv_gift).performClick();
        assertTrue(room.panel_gift.isOpen());
        GridView gifts = view(room, R.id.gv_gift);
        waitFor(() -> gifts.getCount() == 4 && "300".equals(text(room, R.id.tv_coin)));
        assertEquals("1000", text(room, R.id.tv_gold));

        // Gift 1 is Kiss. Sending it drops the coins from 300 to 290, shows this player's own
        // line, and closes the panel.
        gifts.getAdapter().getView(1, null, gifts).performClick();
        assertEquals("Kiss", text(room, R.id.tv_name));
        view(room, R.id.btn_send).performClick();
        waitFor(() -> "290".equals(text(room, R.id.tv_coin)));
        assertEquals("p" + player + ": Kiss x1", text(room, R.id.tv_single_gift));
        assertFalse(room.panel_gift.isOpen());

        view(room, R.id.iv_gift).performClick();
        // Gift 3 is refused with the no_coin toast.
        gifts.getAdapter().getView(3, null, gifts).performClick();
        view(room, R.id.btn_send).performClick();
        assertEquals(room.getString(R.string.no_coin), toast());

        // A gift from another player, gift 101 times 2, reaches this room only through polling and
        // must show as bob: Flower x2.
        new SubmitGiftNet(room, new SubmitGiftBuild(player + 500, "bob", 1, 1001, 101, 2).toJson());
        waitFor(() -> "bob: Flower x2".equals(text(room, R.id.tv_single_gift)));
    }

    @Test
    public void followLikeRankingAndRoomSwitch() throws Exception {
        ZhiBoActivity room = room(1003);
        // Following raises the count by one, and a second click brings it back. The box is also
        // waited on until it is enabled, so the next click is not made while a request is still
        // running.
        CheckBox follow = room.controllHolder.cb_fouce;
        int followers = Integer.parseInt(follow.getText().toString());
        follow.performClick();
        waitFor(() -> follow.isEnabled() && follow.getText().toString().equals("" + (followers + 1)));
        follow.performClick();
        waitFor(() -> follow.isEnabled() && follow.getText().toString().equals("" + followers));

        int likes = Integer.parseInt(text(room, R.id.tv_goods));
        view(room, R.id.tv_goods).performClick();
        waitFor(() -> text(room, R.id.tv_goods).equals("" + (likes + 1)));

        // The ranking must hold three anchors, ordered by upnum from highest to lowest
        // (non-increasing).
        view(room, R.id.tv_good_list).performClick();
        ListView rank = view(room, R.id.lv_anchor);
        waitFor(() -> rank.getCount() == 3);
        for (int i = 1; i < 3; i++) {
            assertTrue(upnum(rank, i - 1) >= upnum(rank, i));
        }

        // After the switch to 1002, the player view is a WebView and the polling timer follows
        // anchor 1002.
        switchRoomAndSendGift(room);
        assertTrue(room.layout_play.getChildAt(0) instanceof WebView);
        assertEquals(1002, room.timerTask.anchorUid);
    }

    /** Switches the room to 1002 through the room list and sends a gift there, which 1002 gets. */
    private void switchRoomAndSendGift(Activity room) throws Exception {
        // Looks up 1002's position in the room list instead of assuming the order the server
        // returns.
        view(room, R.id.tv_room_list).performClick();
        ListView rooms = view(room, R.id.lv_room);
        waitFor(() -> rooms.getCount() == 3);
        int pos = 0;
        while (((Room) rooms.getItemAtPosition(pos)).anchorUid != 1002) {
            pos++;
        }
        rooms.performItemClick(null, pos, pos);
        // Waits for both the new title and a gift list in Data before the gift panel is opened.
        waitFor(() -> text(room, R.id.tv_title).equals("Ben:Sniper school") && Data.getGiftList() != null);

        view(room, R.id.iv_gift).performClick();
        GridView gifts = view(room, R.id.gv_gift);
        // the panel refuses every gift until the player's balances have come
        waitFor(() -> gifts.getCount() == 4 && !text(room, R.id.tv_coin).isEmpty());
        gifts.getAdapter().getView(0, null, gifts).performClick();
        view(room, R.id.btn_send).performClick();
        waitFor(() -> !((Panel) view(room, R.id.panel_gift)).isOpen());
        assertTrue(giftsTo(1002).contains("p" + player));
    }

    private static int upnum(AdapterView<?> list, int pos) {
        // upnum arrives as a string and is parsed to compare ranks.
        return Integer.parseInt(((Anchor) list.getItemAtPosition(pos)).upnum);
    }

    @SuppressWarnings("unchecked")
    private String giftsTo(int anchor) throws Exception {
        StringBuilder all = new StringBuilder();
        // The record is read as player + 500 with a null context, the same way polledText reads
        // comments.
        for (Gift g : (List<Gift>) new GetGiftRecordNet(null, new GetRoomInfoBuild(player + 500, anchor).toJson()).getData()) {
            all.append(g.playername).append('\n');
        }
        return all.toString();
    }

    // ---- rules and error paths

    @Test
    public void pollsShowEachCommentAndGiftOnceOnTheirFirstPoll() throws Exception {
        ZhiBoActivity room = room(1001);
        // Polling is stopped, then lists are fed to the room as polls would deliver them: a, then
        // a and b, then a and b again. Only the two new ids may be added.
        stopPolling(room.timerTask);
        int before = danmaku(room).getDanmakuCount();
        Danmuku a = dan(1, "a"), b = dan(2, "b");
        room.getDanmuku(Arrays.asList(a));
        room.getDanmuku(Arrays.asList(a, b));
        room.getDanmuku(Arrays.asList(a, b));
        assertEquals(before + 2, danmaku(room).getDanmakuCount());

        // Gifts 11, then 11 and 12: ann shows first, cat shows after one GIFT_SHOW_TIME, and after
        // a second one the single-gift panel closes.
        room.getGift(Arrays.asList(gift(11, "ann")));
        room.getGift(Arrays.asList(gift(11, "ann"), gift(12, "cat")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ann: Kiss x1", text(room, R.id.tv_single_gift));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.GIFT_SHOW_TIME));
        assertEquals("cat: Kiss x1", text(room, R.id.tv_single_gift));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.GIFT_SHOW_TIME));
        assertFalse(room.panel_single_gift.isOpen());

        // The same room opened as CountingLive must also hand each comment to onSend only once.
        CountingLive live = open(CountingLive.class, new Intent(room, CountingLive.class).putExtras(room.getIntent()));
        stopPolling(live.timerTask);
        // The count is reset after polling stops, so comments shown while the screen opened are
        // not counted.
        live.shown = 0;
        live.getDanmuku(Arrays.asList(a));
        live.getDanmuku(Arrays.asList(a, b));
        live.getDanmuku(Arrays.asList(a, b));
        assertEquals(2, live.shown);
    }

    /** The fallback room screen, counting the comments it is handed to show. */
    public static class CountingLive extends ZhiboLiveActivity {
        /**
         * The number of onSend calls. The override does not call super, so nothing is actually
         * displayed.
         */
        int shown;

        @Override
        public void onSend(Danmuku danmuku, boolean isSubmit) {
            shown++;
        }
    }

    /** Stops a room's polling and waits for a poll already under way, so it cannot interleave. */
    private static void stopPolling(TimerTask timer) throws Exception {
        // stopTimer is followed by waiting on the private worker executor, read by reflection, for
        // up to 10 s. The result of awaitTermination is not checked.
        timer.stopTimer();
        java.lang.reflect.Field worker = timer.getClass().getDeclaredField("worker");
        worker.setAccessible(true);
        ((java.util.concurrent.ExecutorService) worker.get(timer)).awaitTermination(10, TimeUnit.SECONDS);
    }

    private static Danmuku dan(int id, String text) {
        // Only id and text are set, which is all the poll tests feed the room.
        Danmuku d = new Danmuku();
        d.id = id;
        d.danmakutext = text;
        return d;
    }

    private static Gift gift(int id, String from) {
        // Every gift built here is one Kiss with gift id 102; only the id and the sender differ.
        Gift g = new Gift();
        g.id = id;
        g.giftid = 102;
        g.giftnum = 1;
        g.giftname = "Kiss";
        g.playername = from;
        return g;
    }

    @Test
    public void refusedFollowFlipsTheBoxBackWithoutResending() throws Exception {
        ZhiBoActivity room = room(1003);
        ZhiboLiveActivity live = open(ZhiboLiveActivity.class, new Intent(room, ZhiboLiveActivity.class).putExtras(room.getIntent()));
        // Setting the static BaseNetwork.KEY to a wrong value makes the follow request fail. On
        // each screen the box must end unchecked and enabled, and it must stay that way after a
        // poll round.
        BaseNetwork.KEY = "wrong key";
        for (Activity screen : Arrays.asList(room, live)) {
            CheckBox follow = view(screen, R.id.tv_fouce);
            follow.performClick();
            waitFor(follow::isEnabled);
            pollRounds(1);
            assertFalse(follow.isChecked());
            assertTrue(follow.isEnabled());
        }
    }

    @Test
    public void startedTasksRunSideBySide() throws Exception {
        // The first task blocks for up to 3 s waiting on the second. It sees the latch counted
        // down only if both tasks run at the same time. If they ran one after the other, met would
        // stay false and waitFor would time out.
        CountDownLatch second = new CountDownLatch(1);
        boolean[] met = {false};
        task(() -> met[0] = second.await(3, TimeUnit.SECONDS)).start();
        task(() -> {
            second.countDown();
            return null;
        }).start();
        waitFor(() -> met[0]);
    }

    /**
     * Wraps a Callable as a BaseAsyncTask with a null context and empty callbacks. An exception
     * from the work is rethrown as an AssertionError on the task's thread.
     */
    private static BaseAsyncTask task(Callable<?> work) {
        return new BaseAsyncTask(null) {
            @Override
            public void onSuccess(Object mObject) {
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    return work.call();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
    }
}
