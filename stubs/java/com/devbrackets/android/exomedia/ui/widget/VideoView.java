// Stand-in for com.devbrackets.android.exomedia.ui.widget.VideoView (ExoMedia 4.x, not served):
// plays through the platform's android.widget.VideoView (a MediaPlayer) held in a FrameLayout.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {

    private final android.widget.VideoView video;
    private MediaPlayer player;
    private float volume = 1f;
    private boolean measureBasedOnAspectRatio;
    private int videoWidth;
    private int videoHeight;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Playback goes through the platform VideoView and its MediaPlayer in this stub, unlike
        // ExoMedia, which plays through ExoPlayer on devices that support it.
        video = new android.widget.VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                player = mediaPlayer;
                player.setVolume(volume, volume);
                videoWidth = mediaPlayer.getVideoWidth();
                videoHeight = mediaPlayer.getVideoHeight();
                requestLayout();
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setVideoURI(Uri uri) {
        player = null;
        video.setVideoURI(uri);
    }

    public void setVideoPath(String path) {
        player = null;
        video.setVideoPath(path);
    }

    public void start() {
        video.start();
    }

    public void pause() {
        video.pause();
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public long getDuration() {
        return video.getDuration();
    }

    public long getCurrentPosition() {
        return video.getCurrentPosition();
    }

    /** 0 (silent) to 1 (full); kept for media loaded later. */
    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    /** Stops playback and drops the media; setVideoURI or setVideoPath loads new media. */
    public void reset() {
        player = null;
        video.stopPlayback();
    }

    /** Frees the player; setVideoURI or setVideoPath makes a new one. */
    public void release() {
        player = null;
        video.suspend();
    }

    /** When enabled, this view's height follows its width in the video's aspect ratio. */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
        measureBasedOnAspectRatio = enabled;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureBasedOnAspectRatio && videoWidth > 0 && videoHeight > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * videoHeight / videoWidth, MeasureSpec.EXACTLY);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
