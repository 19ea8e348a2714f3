/*
 * Wraps the room screen's control views, each looked up once in the constructor from the
 * activity's layout. Callers wire listeners through the set...Listen methods, push counts and
 * labels through setFouce, setGood, setPlay, setPause and setOpen, and show or close the bar. The
 * send button builds a Danmuku from the typed text and hands it to a DanmukuAction.
 */
package com.mobile.fps.cmstrike.zhibo.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.fps.cmstrike.zhibo.R;
import com.mobile.fps.cmstrike.zhibo.model.response.Danmuku;
import com.mobile.fps.cmstrike.zhibo.model.response.Gift;

/**
 * The room's control bar: title, follow, like, lists, play, comments on/off and the comment input.
 */
public class MediaControllHolder {
    private final Activity activity;
    private final View layout_control, layout_input;
    private final TextView tv_title, tv_goods;
    public CheckBox cb_fouce;
    private final CheckBox rb_play, btn_open;
    private final EditText et_danmuku;

    /**
     * The activity must already have its content view set, or these lookups return null and later
     * calls on the views fail.
     */
    public MediaControllHolder(Activity activity, Context context) {
        this.activity = activity;
        layout_control = activity.findViewById(R.id.layout_control);
        layout_input = activity.findViewById(R.id.layout_input);
        tv_title = (TextView) activity.findViewById(R.id.tv_title);
        tv_goods = (TextView) activity.findViewById(R.id.tv_goods);
        cb_fouce = (CheckBox) activity.findViewById(R.id.tv_fouce);
        rb_play = (CheckBox) activity.findViewById(R.id.rb_play);
        btn_open = (CheckBox) activity.findViewById(R.id.btn_open);
        et_danmuku = (EditText) activity.findViewById(R.id.et_danmuku);
    }

    /**
     * One listener serves both the play button and the comments toggle, so it must tell them apart
     * by the button it is passed.
     */
    public void setPlayCheckListen(CompoundButton.OnCheckedChangeListener listener) {
        rb_play.setOnCheckedChangeListener(listener);
        btn_open.setOnCheckedChangeListener(listener);
    }

    /**
     * The like count, the two list buttons and the control area share one listener, which must
     * switch on the clicked view's id.
     */
    public void setOnStateListen(View.OnClickListener listener) {
        tv_goods.setOnClickListener(listener);
        activity.findViewById(R.id.tv_good_list).setOnClickListener(listener);
        activity.findViewById(R.id.tv_room_list).setOnClickListener(listener);
        activity.findViewById(R.id.view_control).setOnClickListener(listener);
    }

    /** The send button hands the typed comment to action as the player's own (submitted). */
    public void setEditListener(final DanmukuAction action) {
        activity.findViewById(R.id.btn_send_danmuku).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a blank or spaces-only entry sends nothing and leaves
                // the field as it is.
                String text = et_danmuku.getText().toString().trim();
                if (text.length() > 0) {
                    Danmuku dan = new Danmuku();
                    dan.danmakutext = text;
                    dan.isFliter = 1;
                    action.onSend(dan, true);
                    et_danmuku.setText("");
                }
            }
        });
    }

    public void setOnFouceiener(CompoundButton.OnCheckedChangeListener listener) {
        cb_fouce.setOnCheckedChangeListener(listener);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setFouce(String count, boolean animate) {
        cb_fouce.setText(count);
        bump(cb_fouce, animate);
    }

    /**
     * setChecked fires the listener given to setOnFouceiener when the state changes, so to that
     * listener a change made by code looks like a tap.
     */
    public void setFouce(boolean checked) {
        cb_fouce.setChecked(checked);
    }

    public void setGood(String count, boolean animate) {
        tv_goods.setText(count);
        bump(tv_goods, animate);
    }

    private void bump(View view, boolean animate) {
        if (animate) {
            // The view fades in from 20% to full opacity over 300 ms; without fillAfter it ends at
            // its normal full opacity anyway.
            AlphaAnimation flash = new AlphaAnimation(0.2f, 1f);
            flash.setDuration(300);
            view.startAnimation(flash);
        }
    }

    public void setFouceEnable(boolean enable) {
        cb_fouce.setEnabled(enable);
    }

    public void setGoodEnable(boolean enable) {
        tv_goods.setEnabled(enable);
    }

    /** Paused look: the button offers play. */
    public void setPlay() {
        rb_play.setText(R.string.zhibo_play);
    }

    /** Playing look: the button offers pause. */
    public void setPause() {
        rb_play.setText(R.string.zhibo_pause);
    }

    /**
     * Only the label changes; the checked state is left to the user or the caller.
     */
    public void setOpen(boolean open) {
        btn_open.setText(open ? R.string.zhibo_danmuku_on : R.string.zhibo_danmuku_off);
    }

    public void setDanmukuEnable(boolean enable) {
        // The toggle and the input row are hidden together, so with comments off the player can
        // neither switch them on nor type one.
        btn_open.setVisibility(enable ? View.VISIBLE : View.GONE);
        layout_input.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void show() {
        layout_control.setVisibility(View.VISIBLE);
    }

    public void close() {
        layout_control.setVisibility(View.GONE);
        // The keyboard is hidden as well, since the input can keep focus while the bar is hidden.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_danmuku.getWindowToken(), 0);
    }

    public void clear() {
        close();
    }

    public interface DanmukuAction {
        void onSend(Danmuku dan, boolean isSubmit);

        void onSendGift(Gift gift);
    }
}
