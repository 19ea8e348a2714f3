/*
 * Stand-in for the danmaku (scrolling comment) renderer library, package nd.master.flame.danmaku: a source of comments.
 */
package nd.master.flame.danmaku.danmaku.parser;

import nd.master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

    protected abstract IDanmakus parse();
}
