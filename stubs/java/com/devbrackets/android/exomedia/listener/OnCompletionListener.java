// Stand-in for com.devbrackets.android.exomedia.listener.OnCompletionListener (ExoMedia 4.x, not
// served): told when the VideoView's media has played to its end.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
