/*
 * Shows tags in a token-input text field whose tokens are plain strings. The token library calls
 * defaultObject to turn typed text into a token and getViewForObject to build the view that shows
 * it.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenranix.R;
import com.tokenautocomplete.TokenCompleteTextView;

public class TagFriendsBg extends TokenCompleteTextView<String>
{
    public TagFriendsBg(Context context)
    {
        super(context);
    }

    public TagFriendsBg(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TagFriendsBg(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getViewForObject(String object)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout's root must be a TokenTextView or this cast fails; the parent only supplies
        // layout params, since attachToRoot is false.
        TokenTextView view = (TokenTextView) inflater.inflate(R.layout.layout_tag_friend_in_desc_bg, (ViewGroup) getParent(), false);
        Log.e("person????", "person????" + object);
        view.setText(object);
        return view;
    }

    @Override
    protected String defaultObject(String completionText)
    {
        // Use the text before the first '@' as the token
        int index = completionText.indexOf('@');
        // With no '@' the whole text is kept, so "anna" stays "anna", while "anna@x" becomes
        // "anna".
        if (index == -1)
        {
            Log.e("1111", "1111");
            return completionText;
        } else
        {
            Log.e("2222", "2222");
            return completionText.substring(0, index);
        }
    }
}
