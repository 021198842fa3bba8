// Stand-in for me.himanshusoni.chatmessageview.ChatMessageView (chat-message-view, not served): the
// layout container of one chat bubble; its look comes from the layout's own background.
package me.himanshusoni.chatmessageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ChatMessageView extends RelativeLayout {

    public ChatMessageView(Context context) {
        super(context);
    }

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
