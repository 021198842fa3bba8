// Stand-in for com.devbrackets.android.exomedia.listener.OnPreparedListener (ExoMedia 4.x, not
// served): told when the VideoView's media is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
