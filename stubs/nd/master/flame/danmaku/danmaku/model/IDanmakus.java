/*
 * Stand-in for the danmaku (scrolling comment) renderer library, package nd.master.flame.danmaku: a set of comments.
 */
package nd.master.flame.danmaku.danmaku.model;

public interface IDanmakus {
}
