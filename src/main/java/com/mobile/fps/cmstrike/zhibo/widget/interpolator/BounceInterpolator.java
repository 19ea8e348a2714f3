/*
 * Maps time 0 to 1 onto a bouncing curve; IN and INOUT reuse the one out curve, mirrored or
 * halved.
 */
package com.mobile.fps.cmstrike.zhibo.widget.interpolator;

import android.view.animation.Interpolator;

/**
 * Bounce easing: OUT bounces at the end, IN at the start, INOUT at both.
 */
public class BounceInterpolator implements Interpolator {
    private final EasingType.Type type;

    public BounceInterpolator(EasingType.Type type) {
        this.type = type;
    }

    @Override
    public float getInterpolation(float t) {
        switch (type) {
            case IN:
                return 1 - out(1 - t);
            case INOUT:
                // At t = 0.5 the second branch gives (1 + out(0)) / 2 = 0.5, so the two halves
                // meet.
                return t < 0.5f ? (1 - out(1 - 2 * t)) / 2 : (1 + out(2 * t - 1)) / 2;
            default:
                return out(t);
        }
    }

    /**
     * Four parabolas, each reaching 1 at its right end; at t = 1, t becomes 0.125/2.75 and 7.5625
     * × 0.002066 + 0.984375 = 1.
     */
    private static float out(float t) {
        if (t < 1 / 2.75f) {
            return 7.5625f * t * t;
        } else if (t < 2 / 2.75f) {
            t -= 1.5f / 2.75f;
            return 7.5625f * t * t + 0.75f;
        } else if (t < 2.5f / 2.75f) {
            t -= 2.25f / 2.75f;
            return 7.5625f * t * t + 0.9375f;
        }
        t -= 2.625f / 2.75f;
        return 7.5625f * t * t + 0.984375f;
    }
}
