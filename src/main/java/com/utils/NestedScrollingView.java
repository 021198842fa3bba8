package com.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that tells its listener when a scroll or fling has come to rest.
 */
public class NestedScrollingView extends NestedScrollView {

    public interface NestedScrollListener {
        void onNestedScrollStopped();
    }

    // A scroll counts as stopped once its position has not changed for this long.
    private static final long STOP_DELAY_MS = 100;

    private NestedScrollListener nestedScrollListener;

    private final Runnable scrollStopped = new Runnable() {
        @Override
        public void run() {
            if (nestedScrollListener != null) {
                nestedScrollListener.onNestedScrollStopped();
            }
        }
    };

    public NestedScrollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedScrollListener(NestedScrollListener listener) {
        nestedScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        removeCallbacks(scrollStopped);
        postDelayed(scrollStopped, STOP_DELAY_MS);
    }
}
