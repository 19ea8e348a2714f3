/*
 * Repeats a room poll in a chain. run executes on the main looper and hands a round to the single
 * worker thread. The worker posts run again only after both requests finish, so the next round
 * starts only after the current one ends, and the gap is counted from that end. The running flag
 * gates every step, and each round reads the room ids set last through setAnchor.
 */
package com.mobile.fps.cmstrike.zhibo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.fps.cmstrike.zhibo.Config;
import com.mobile.fps.cmstrike.zhibo.model.builds.GetRoomInfoBuild;
import com.mobile.fps.cmstrike.zhibo.model.response.Danmuku;
import com.mobile.fps.cmstrike.zhibo.model.response.Gift;
import com.mobile.fps.cmstrike.zhibo.net.http.GetDanmukuListNet;
import com.mobile.fps.cmstrike.zhibo.net.http.GetGiftRecordNet;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Polls a room's comments and gifts: once at start, then TIME_DEFAULT_TIMER after each round ends.
 * Both callbacks come on the polling thread, never on the UI thread.
 */
public class TimerTask implements Runnable {

    public int anchorUid;
    private int playId;
    private final Context context;
    private final Notify notify;
    /**
     * Posts go to the main looper, so run itself executes on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * This is volatile because stopTimer writes it on one thread while poll reads it on the
     * worker.
     */
    private volatile boolean running;

    public TimerTask(Context context, Notify notify) {
        this.context = context;
        this.notify = notify;
    }

    public TimerTask setAnchor(int playId, int anchorUid) {
        this.playId = playId;
        this.anchorUid = anchorUid;
        return this;
    }

    public void startTimer() {
        running = true;
        handler.post(this);
    }

    /**
     * Clearing running stops a round in flight from notifying or rescheduling, and removeCallbacks
     * drops a run already waiting on the handler.
     */
    public void stopTimer() {
        running = false;
        handler.removeCallbacks(this);
        worker.shutdown();
    }

    public void clearTimer() {
        stopTimer();
    }

    @Override
    public void run() {
        if (running) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void poll() {
        try {
            GetDanmukuListNet dan = new GetDanmukuListNet(context, new GetRoomInfoBuild(playId, anchorUid).toJson());
            if (running && dan.getSuccess()) {
                notify.getDanmuku((List<Danmuku>) dan.getData());
            }
            // The gift request goes out even when the comment request reported failure; only an
            // exception skips it.
            GetGiftRecordNet gift = new GetGiftRecordNet(context, new GetRoomInfoBuild(playId, anchorUid).toJson());
            if (running && gift.getSuccess()) {
                notify.getGift((List<Gift>) gift.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rescheduling after the catch means a round that threw still leads to the next one,
        // TIME_DEFAULT_TIMER later.
        if (running) {
            handler.postDelayed(this, Config.TIME_DEFAULT_TIMER);
        }
    }

    public interface Notify {
        void getDanmuku(List<Danmuku> list);

        void getGift(List<Gift> list);
    }
}
