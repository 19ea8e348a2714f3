/*
 * Stand-in for the share SDK's Sharer (com.facebook.share, SDK 4.x API): only the result type the app's share
 * callback names. The stand-in's dialogs report cancelled, so no result carries a post.
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
