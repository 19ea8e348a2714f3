/*
 * Stand-in for the danmaku (scrolling comment) renderer library, package nd.master.flame.danmaku: how long a comment stays, in milliseconds.
 */
package nd.master.flame.danmaku.danmaku.model;

public class Duration {
    public long value;

    public Duration(long value) {
        this.value = value;
    }
}
