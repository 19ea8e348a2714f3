/*
 * Stand-in for the danmaku (scrolling comment) renderer library, package nd.master.flame.danmaku: makes comments of a type (1 scrolls right to left, 4 is fixed at the bottom).
 */
package nd.master.flame.danmaku.danmaku.model.android;

import nd.master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        return new BaseDanmaku(type);
    }
}
