// Stand-in for com.simplelinkabletext.LinkableEditText (not served): a MultiAutoCompleteTextView
// whose text shows the matches of its links in their style, kept up to date while typing.
package com.simplelinkabletext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class LinkableEditText extends MultiAutoCompleteTextView {

    private final List<Link> links = new ArrayList<>();
    private boolean watching;

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            markLinks(s);
        }
    };

    public LinkableEditText(Context context) {
        super(context);
    }

    public LinkableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addLinks(List<Link> links) {
        if (!watching) {
            watching = true;
            addTextChangedListener(watcher);
        }
        this.links.addAll(links);
        markLinks(getText());
    }

    private void markLinks(Editable text) {
        Link.clear(text);
        for (Link link : links) {
            link.apply(text);
        }
    }
}
