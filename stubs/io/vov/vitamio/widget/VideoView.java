/*
 * Stand-in for Vitamio's VideoView (io.vov.vitamio.widget): a plain View that keeps the path it is given
 * and its play state. A path makes it report prepared (and start playing) on the main thread; an empty
 * path reports an error instead. Nothing is decoded or drawn.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {
    private String path;
    private boolean playing;
    private int videoLayout;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnPreparedListener preparedListener;

    public VideoView(Context context) {
        super(context);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setVideoPath(String videoPath) {
        path = videoPath;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MediaPlayer player = new MediaPlayer();
                if (TextUtils.isEmpty(path)) {
                    if (errorListener != null) {
                        errorListener.onError(player, 1, 0);
                    }
                    return;
                }
                playing = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(player);
                }
            }
        });
    }

    public void setVideoLayout(int layout, float aspectRatio) {
        videoLayout = layout;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getVideoPath() {
        return path;
    }

    public int getVideoLayout() {
        return videoLayout;
    }
}
