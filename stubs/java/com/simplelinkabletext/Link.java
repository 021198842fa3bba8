// Stand-in for com.simplelinkabletext.Link (not served): a pattern whose matches a
// LinkableTextView or LinkableEditText shows as links, with their colour, underline and click
// listener.
package com.simplelinkabletext;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Link {

    public interface OnClickListener {
        void onClick(String clickedText);
    }

    private final Pattern pattern;
    private boolean underlined = true;
    private Integer textColor;
    private OnClickListener clickListener;

    public Link(Pattern pattern) {
        this.pattern = pattern;
    }

    public Link setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public Link setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public Link setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /** Marks every match of the pattern in text. */
    void apply(Spannable text) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            text.setSpan(new LinkSpan(matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Removes the marks that any Link put on text. */
    static void clear(Spannable text) {
        for (LinkSpan span : text.getSpans(0, text.length(), LinkSpan.class)) {
            text.removeSpan(span);
        }
    }

    private class LinkSpan extends ClickableSpan {

        private final String matched;

        LinkSpan(String matched) {
            this.matched = matched;
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onClick(matched);
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(textColor != null ? textColor : paint.linkColor);
            paint.setUnderlineText(underlined);
        }
    }
}
