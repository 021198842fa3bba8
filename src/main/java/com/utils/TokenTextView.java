package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The chip that shows one chosen friend in a token field (layout_tag_friend_in_desc_bg).
 */
public class TokenTextView extends TextView {

    public TokenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
