package com.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home screen's pager: its page follows the tabs only, so a swipe cannot reach the blocked
 * middle tab.
 */
public class CustomViewPager extends NonSwipeableViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
