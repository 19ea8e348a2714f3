/*
 * Stand-in for the danmaku (scrolling comment) renderer library, package nd.master.flame.danmaku: the drawing callback type.
 */
package nd.master.flame.danmaku.controller;

import nd.master.flame.danmaku.danmaku.model.BaseDanmaku;
import nd.master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
