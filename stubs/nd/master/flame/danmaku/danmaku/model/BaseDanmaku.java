/*
 * Stand-in for the danmaku (scrolling comment) renderer library, package nd.master.flame.danmaku: one comment, with the fields the app sets.
 */
package nd.master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public final int type;
    public Duration duration;
    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    public long time;
    public float textSize;
    public int textColor;

    public BaseDanmaku(int type) {
        this.type = type;
    }
}
