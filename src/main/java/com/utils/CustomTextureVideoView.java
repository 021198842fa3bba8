/*
 * Plays one video path into a Surface made from the view's SurfaceTexture. setVideoPath and
 * onSurfaceTextureAvailable both call openVideo, which builds a player only once both a path and a
 * surface exist, so either may come first. The player prepares asynchronously; onPrepared applies
 * a pending seek, calls the row's listener, then starts if start was asked. Losing the surface
 * releases the player and the surface, and a new surface reopens the same path.
 */
package com.utils;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A video player drawn on a TextureView, so it scrolls and clips with the list rows, offering the
 * VideoView calls the post rows use. The listeners receive the real MediaPlayer (the rows set its
 * volume). The video opens once the view has a surface; start and seekTo made earlier wait for
 * it to be prepared.
 */
public class CustomTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer player;
    private Surface surface;
    private String path;
    /**
     * prepared guards every player call, since the player is null or unprepared otherwise;
     * playWhenPrepared remembers start or pause asked before preparation.
     */
    private boolean prepared, playWhenPrepared;
    /**
     * seekWhenPrepared holds a seek made before preparation, with 0 meaning none; videoWidth and
     * videoHeight stay 0 until the player reports a size, and onMeasure reads them.
     */
    private int seekWhenPrepared, videoWidth, videoHeight;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public CustomTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        this.path = path;
        // A new path drops any seek still pending for the old one.
        seekWhenPrepared = 0;
        openVideo();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void start() {
        // Set even when already prepared, so a reopen after the surface returns starts playing
        // again.
        playWhenPrepared = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            // Only the latest seek made before preparation is kept; onPrepared applies it.
            seekWhenPrepared = msec;
        }
    }

    /** Length in milliseconds, or -1 before the video is prepared. */
    public int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    private void openVideo() {
        // Releasing first means a path change or a new surface never leaves an older player
        // running.
        release();
        if (path == null || surface == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setDataSource(path);
            player.setSurface(surface);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e("CustomTextureVideoView", "Cannot open " + path, e);
            release();
        }
    }

    private void release() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A seek to 0 before preparation is not replayed, but the player starts at 0 anyway.
        if (seekWhenPrepared != 0) {
            mp.seekTo(seekWhenPrepared);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mp);
        }
        // Skips starting a player that has been replaced since it began preparing.
        if (playWhenPrepared && player == mp) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Cleared so a later reopen does not restart a finished video.
        playWhenPrepared = false;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    // Keeps the video's aspect ratio across the given width, unless the layout fixes the height.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 1080 by 1920 video given 540 px of width measures 540 by 960, unless an exact
        // or smaller height spec caps it.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = videoWidth > 0
                ? resolveSize(width * videoHeight / videoWidth, heightMeasureSpec)
                : getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each new texture gets its own Surface, and openVideo then reopens the path set earlier.
        surface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        release();
        // Released after the player so the player never draws into a released surface; returning
        // true lets the system release the SurfaceTexture itself.
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
