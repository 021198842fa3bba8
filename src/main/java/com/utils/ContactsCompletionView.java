package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenranix.R;
import com.models.UsersGetSet;
import com.tokenautocomplete.TokenCompleteTextView;

/**
 * The strip of friends chosen on the tag screen, one name chip per friend.
 */
public class ContactsCompletionView extends TokenCompleteTextView<UsersGetSet> {

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(UsersGetSet user) {
        TokenTextView view = (TokenTextView) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_tag_friend_in_desc_bg, (ViewGroup) getParent(), false);
        view.setText(user.getName());
        return view;
    }

    @Override
    protected UsersGetSet defaultObject(String completionText) {
        // Typed text that matches no friend becomes a name-only entry.
        return new UsersGetSet(completionText, "", "", "");
    }
}
