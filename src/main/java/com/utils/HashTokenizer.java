package com.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Tokenizer of the description fields: a token is the word after a '#' up to the cursor, without
 * the '#', so a picked hashtag replaces what follows the mark and is closed by a space.
 */
public class HashTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    private final char mark;

    public HashTokenizer() {
        this('#');
    }

    HashTokenizer(char mark) {
        this.mark = mark;
    }

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        while (i > 0 && text.charAt(i - 1) != mark) {
            if (Character.isWhitespace(text.charAt(i - 1))) {
                return cursor;
            }
            i--;
        }
        return i > 0 ? i : cursor;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        while (i < text.length() && !Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        if (text.length() > 0 && text.charAt(text.length() - 1) == ' ') {
            return text;
        }
        if (text instanceof Spanned) {
            SpannableString terminated = new SpannableString(text + " ");
            TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, terminated, 0);
            return terminated;
        }
        return text + " ";
    }
}
