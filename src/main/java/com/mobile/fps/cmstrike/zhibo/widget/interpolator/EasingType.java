/*
 * Names the three easing directions a BounceInterpolator can be built with.
 */
package com.mobile.fps.cmstrike.zhibo.widget.interpolator;

public interface EasingType {
    enum Type {IN, OUT, INOUT}
}
