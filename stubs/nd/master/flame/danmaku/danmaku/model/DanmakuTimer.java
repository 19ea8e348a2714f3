/*
 * Stand-in for the danmaku (scrolling comment) renderer library, package nd.master.flame.danmaku: the drawing clock type.
 */
package nd.master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
