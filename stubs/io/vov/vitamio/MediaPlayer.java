/*
 * Stand-in for Vitamio's MediaPlayer (io.vov.vitamio): only the listener types the app uses.
 */
package io.vov.vitamio;

public class MediaPlayer {

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }
}
