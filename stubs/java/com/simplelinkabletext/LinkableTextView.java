// Stand-in for com.simplelinkabletext.LinkableTextView (not served): a TextView that turns each
// match of its links into a clickable span calling that link's click listener.
package com.simplelinkabletext;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LinkableTextView extends TextView {

    private final List<Link> links = new ArrayList<>();

    public LinkableTextView(Context context) {
        super(context);
    }

    public LinkableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinkableTextView addLinks(List<Link> links) {
        this.links.addAll(links);
        return this;
    }

    /**
     * Marks the links in the current text. The added links are used up, so a recycled row that
     * adds its own links again does not keep the previous row's listeners.
     */
    public void build() {
        SpannableString text = new SpannableString(getText());
        Link.clear(text);
        for (Link link : links) {
            link.apply(text);
        }
        links.clear();
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
