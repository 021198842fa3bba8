/*
 * Narrows the width spec a parent offers to this ImageView to at most getMaxWidth(), then hands
 * both specs to the normal ImageView measuring.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose measured width never exceeds its maximum width.
 */
public class ProportionalImageView extends ImageView
{

    public ProportionalImageView(Context context)
    {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Caps the offered width at getMaxWidth(), keeping the measure mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // For example, an AT_MOST 800 spec with a max width of 500 becomes AT_MOST 500, while a
        // spec at or under the limit passes through unchanged.
        if (widthSize > getMaxWidth())
        {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMaxWidth(), MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
