/*
 * Queues sent gifts and shows them one at a time in a panel, each for Config.GIFT_SHOW_TIME. add
 * enqueues a gift and starts run when nothing is showing. run takes the next gift, shows it and
 * reposts itself on the main-thread handler, and it closes the panel once the queue is empty.
 * addAll posts to that handler, so the queue is only touched on the main thread.
 */
package com.mobile.fps.cmstrike.zhibo.holder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.Config;
import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.model.response.Gift;
import com.mobile.fps.cmstrike.zhibo.utils.Options;
import com.mobile.fps.cmstrike.zhibo.widget.Panel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows sent gifts one after another, each for GIFT_SHOW_TIME, in the single-gift panel.
 */
public class PanelSingleGift extends BaseHolder implements Runnable {
    private final Panel panel;
    private final ImageView iv_single_gift;
    private final TextView tv_single_gift;
    private final LinkedList<Gift> queue = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is true from a shown gift until run finds the queue empty, and it stops add from
     * starting a second display cycle.
     */
    private boolean showing;

    public PanelSingleGift(Panel panel, Activity activity) {
        super(activity);
        this.panel = panel;
        iv_single_gift = (ImageView) panel.findViewById(R.id.iv_single_gift);
        tv_single_gift = (TextView) panel.findViewById(R.id.tv_single_gift);
    }

    /** Call on the UI thread. */
    public void add(Gift gift) {
        queue.add(gift);
        if (!showing) {
            // For example, with three gifts added while idle, the first shows now, the second
            // after one GIFT_SHOW_TIME and the third after two, and the panel closes after three.
            run();
        }
    }

    /** Safe on any thread. */
    public void addAll(final List<Gift> gifts) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Gift gift : gifts) {
                    add(gift);
                }
            }
        });
    }

    /** Shows the next gift, or closes the panel when none is left. */
    @Override
    public void run() {
        Gift gift = queue.poll();
        showing = gift != null;
        if (gift == null) {
            panel.setOpen(false, false);
            return;
        }
        ImageLoader.getInstance().displayImage(gift.gifticon, iv_single_gift, Options.getListOptions());
        tv_single_gift.setText(gift.playername + ": " + gift.giftname + " x" + gift.giftnum);
        panel.setOpen(true, true);
        handler.postDelayed(this, Config.GIFT_SHOW_TIME);
    }

    @Override
    public void onMyResume() {
    }

    @Override
    public void clear() {
        // The pending run is dropped, so a cleared holder neither shows another gift nor closes
        // the panel later.
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        showing = false;
    }
}
