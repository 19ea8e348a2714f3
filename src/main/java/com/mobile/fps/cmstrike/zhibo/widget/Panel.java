/*
 * The panel's open state is its visibility. setOpen makes the change, animates opening when asked,
 * then tells the listener and returns whether anything changed.
 */
package com.mobile.fps.cmstrike.zhibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A slide-in panel: open shows it (sliding in from below when animated), closed hides it.
 * The listener hears of each change.
 */
public class Panel extends LinearLayout {

    private Interpolator interpolator;
    private OnPanelListener listener;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnPanelListener(OnPanelListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    /** @return false when the panel already was in that state */
    public boolean setOpen(boolean open, boolean animate) {
        // Only VISIBLE counts as open, so for an INVISIBLE panel setOpen(false) changes nothing,
        // leaves it INVISIBLE and returns false.
        if (open == isOpen()) {
            return false;
        }
        // Closing hides the panel at once as GONE, which frees its layout space; only opening is
        // animated.
        setVisibility(open ? VISIBLE : GONE);
        if (open && animate) {
            // The Y offset runs from 1 to 0 of the panel's own height, so the panel starts one
            // full height below its place and slides up into it.
            TranslateAnimation slide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            slide.setDuration(400);
            if (interpolator != null) {
                slide.setInterpolator(interpolator);
            }
            startAnimation(slide);
        }
        // The listener is told synchronously, right after the visibility change and before the
        // slide ends.
        if (listener != null) {
            if (open) {
                listener.onPanelOpened(this);
            } else {
                listener.onPanelClosed(this);
            }
        }
        return true;
    }

    public interface OnPanelListener {
        void onPanelClosed(Panel panel);

        void onPanelOpened(Panel panel);
    }
}
