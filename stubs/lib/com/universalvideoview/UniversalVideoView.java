/* Stand-in for the UniversalVideoView library (com.universalvideoview), written for this project:
 * an android.widget.VideoView that plays the given path and reports start, pause, buffering and
 * full-screen changes to a VideoViewCallback, with a UniversalMediaController as its controls. */
package com.universalvideoview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Built on android.widget.VideoView rather than on the library's own SurfaceView-based player, so
 * attrs only reach VideoView. The library's layout attributes, such as fit-to-XY and
 * auto-rotation, are not read.
 */
public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private UniversalMediaController controller;
    private VideoViewCallback callback;
    /** The player once the current path is prepared, else null. */
    private MediaPlayer player;
    private boolean hasPath;
    private boolean fullscreen;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                if (controller != null) {
                    controller.hideLoading();
                }
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (controller != null) {
                        controller.showLoading();
                    }
                    if (callback != null) {
                        callback.onBufferingStart(mp);
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (controller != null) {
                        controller.hideLoading();
                    }
                    if (callback != null) {
                        callback.onBufferingEnd(mp);
                    }
                }
                return false;
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (controller != null) {
                    controller.showPlaying(false);
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                player = null;
                if (controller != null) {
                    controller.showError();
                }
                return true;
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        if (controller != null) {
            controller.setVideoView(this);
        }
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setVideoPath(String path) {
        player = null;
        hasPath = true;
        super.setVideoPath(path);
    }

    /** Before the path is prepared this only asks for playback; VideoView calls start() again once it is. */
    @Override
    public void start() {
        super.start();
        if (player != null) {
            if (controller != null) {
                controller.showPlaying(true);
            }
            if (callback != null) {
                callback.onStart(player);
            }
        } else if (hasPath && controller != null) {
            controller.showLoading();
        }
    }

    @Override
    public void pause() {
        boolean wasPlaying = player != null && isPlaying();
        super.pause();
        if (wasPlaying) {
            if (controller != null) {
                controller.showPlaying(false);
            }
            if (callback != null) {
                callback.onPause(player);
            }
        }
    }

    boolean isFullscreen() {
        return fullscreen;
    }

    /** From the controller's full-screen button: turns the screen and tells the callback. */
    void setFullscreen(boolean full) {
        fullscreen = full;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(full
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (controller != null) {
            controller.showFullscreen(full);
        }
        if (callback != null) {
            callback.onScaleChange(full);
        }
    }
}
