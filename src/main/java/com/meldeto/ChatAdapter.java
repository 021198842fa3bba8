/*
 * Renders a chat conversation in a RecyclerView. Every row holds both a bubble for the signed-in
 * Parse user and a bubble for the other party, and binding shows one of them based on the
 * message's user id. Text messages fill a TextView. Any other type is treated as an image URL
 * loaded through Glide, and tapping the image opens a full-screen viewer. Long-pressing a bubble,
 * its text or its image opens a dimmed, centered popup that either copies the message text or
 * deletes the message from a Firebase path. That path is built in the constructor from the current
 * user and the chat partner held by ActivityShowChat's instance.
 */
package com.meldeto;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.client.Firebase;
import com.models.ChatMsgGetSet;
import com.fenranix.ActivityShowChat;
import com.fenranix.ActivityShowImage;
import com.fenranix.ActivityUserProfile;
import com.fenranix.R;
import com.parse.ParseUser;
import com.utils.ClassMethods;
import com.utils.Config;

import java.util.ArrayList;

import me.himanshusoni.chatmessageview.ChatMessageView;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The Activity is used for font assets, for starting activities with slide transitions, and
     * for the window and clipboard services the popup needs.
     */
    private Activity _ctx;
    /**
     * The caller's list is kept by reference, so changes the caller makes show up once the adapter
     * is notified; every bind and every listener indexes into it.
     */
    private ArrayList<ChatMsgGetSet> listChatMsg;
    private Typeface typeLatoRegular, typeLatoBold;
    /**
     * Scratch holder for the formatted time of the row being bound; no row depends on the value
     * left by another.
     */
    private String getTime = "";
    private LayoutInflater mInflater;
    /**
     * Firebase node holding this conversation's messages for the signed-in user; a delete removes
     * one child of it, keyed by message id.
     */
    private Firebase chatDelRef;
    /**
     * Most recent popup; the option listeners dismiss through this field, so they act on whichever
     * popup was opened last.
     */
    private PopupWindow mDropdown = null;

    public ChatAdapter(Activity context, ArrayList<ChatMsgGetSet> listChatMsg) {
        this._ctx = context;
        this.listChatMsg = listChatMsg;
        this.mInflater = (LayoutInflater) _ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeLatoRegular = Typeface.createFromAsset(_ctx.getAssets(),
                "fonts/Lato-Regular.ttf");
        this.typeLatoBold = Typeface.createFromAsset(_ctx.getAssets(),
                "fonts/Lato-Bold.ttf");
        // Requires a signed-in ParseUser and a live ActivityShowChat instance when the adapter is
        // built, e.g. user "a" chatting with "b" gives firebase_msg_url + "a/b/chat".
        chatDelRef = new Firebase(Config.firebase_msg_url + ParseUser.getCurrentUser().getObjectId() + "/" + ActivityShowChat.getInstance().userId + "/chat");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout and view type serves both senders; onBindViewHolder picks the side to
        // show by toggling visibility.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_items, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder parentHolder, final int position) {

        final ChatViewHolder holder = (ChatViewHolder) parentHolder;
        // Marking the holder non-recyclable keeps it out of RecyclerView's reuse pool, so the
        // listeners and images set below are not handed to another row while this flag is off.
        holder.setIsRecyclable(false);
        Log.e("getType::::", "::::" + listChatMsg.get(position).getType());
        // A message belongs to the current user when its user id equals the signed-in Parse user's
        // object id; any other id is drawn on the other side.
        if (listChatMsg.get(position).getUserId().equals(ParseUser.getCurrentUser().getObjectId())) {


            holder.rLayoutCurrentUser.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, hides the other side while keeping its space in the row
            // layout.
            holder.rLayoutOtherUser.setVisibility(View.INVISIBLE);
            // Only the exact type "text" shows a text bubble; every other type is drawn as an
            // image loaded from getMedia().
            if (listChatMsg.get(position).getType().equals("text")) {
                holder.txtCurrentMessage.setVisibility(View.VISIBLE);
                holder.imgCurrentUserMsg.setVisibility(View.GONE);
                holder.txtCurrentMessage.setText(listChatMsg.get(position)
                        .getMsg());
                holder.txtCurrentMessage.setTypeface(typeLatoRegular);
            } else {
                holder.txtCurrentMessage.setVisibility(View.GONE);
                holder.imgCurrentUserMsg.setVisibility(View.VISIBLE);
                try {
                    // Images are fit-centered and capped at 300 by 300 pixels. An exception while
                    // setting up the load is only printed, and binding continues.
                    RequestOptions options = RequestOptions
                            .fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(300, 300);

                    Glide.with(_ctx)
                            .load(listChatMsg.get(position).getMedia())
                            .apply(options)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imgCurrentUserMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener reads the list at the bound position when tapped and passes that
                // message's media URL as the "photo" extra.
                holder.imgCurrentUserMsg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent imgIntent = new Intent(_ctx,
                                ActivityShowImage.class);
                        imgIntent.putExtra("photo",
                                listChatMsg.get(position).getMedia());
                        _ctx.startActivity(imgIntent);
                        _ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                });

            }
            // An empty time string leaves the time view untouched; any other value is formatted by
            // ClassMethods.getTimeStamp before display.
            if (!listChatMsg.get(position).getTime().equals("")) {
                getTime = ClassMethods.getTimeStamp(listChatMsg.get(position).getTime());
                holder.txtCurrentUserMsgTime.setText(getTime);
            }

        } else {
            holder.rLayoutCurrentUser.setVisibility(View.INVISIBLE);
            holder.rLayoutOtherUser.setVisibility(View.VISIBLE);
            if (listChatMsg.get(position).getType().equals("text")) {
                holder.txtOtherUserMessage.setVisibility(View.VISIBLE);
                holder.imgOtherUserMsg.setVisibility(View.GONE);
                holder.txtOtherUserMessage.setText(listChatMsg.get(position)
                        .getMsg());
                holder.txtOtherUserMessage.setTypeface(typeLatoRegular);
            } else {
                holder.txtOtherUserMessage.setVisibility(View.GONE);
                holder.imgOtherUserMsg.setVisibility(View.VISIBLE);
                try {
                    RequestOptions options = RequestOptions
                            .fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(300, 300);

                    Glide.with(_ctx)
                            .load(listChatMsg.get(position).getMedia())
                            .apply(options)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imgOtherUserMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.imgOtherUserMsg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent imgIntent = new Intent(_ctx,
                                ActivityShowImage.class);
                        imgIntent.putExtra("photo",
                                listChatMsg.get(position).getMedia());
                        _ctx.startActivity(imgIntent);
                        _ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                });

            }

            // Tapping the partner's avatar opens their profile by user id; the image and position
            // extras are sent as empty strings.
            holder.imgOtherUser.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent imgIntent = new Intent(_ctx,
                            ActivityUserProfile.class);
                    imgIntent.putExtra("userId",
                            listChatMsg.get(position).getUserId());
                    imgIntent.putExtra("imgProfile", "");
                    imgIntent.putExtra("position", "");
                    _ctx.startActivity(imgIntent);
                    _ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            });

            try {
                // Every other-user row shows the same avatar, taken from ActivityShowChat's
                // userImg and circle-cropped to 100 by 100. An empty URL skips the load entirely.
                if (ActivityShowChat.getInstance().userImg.length() > 0) {
                    RequestOptions options = RequestOptions
                            .fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .apply(RequestOptions.circleCropTransform())
                            .override(100, 100);
                    Glide.with(_ctx)
                            .load(ActivityShowChat.getInstance().userImg)
                            .apply(options)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imgOtherUser);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same time handling as the current user's side, written into the other side's time
            // view.
            if (!listChatMsg.get(position).getTime().equals("")) {
                getTime = ClassMethods.getTimeStamp(listChatMsg.get(position).getTime());
                holder.txtOtherUserMsgTime.setText(getTime);
            }
        }

        // The bubble, the text and the image on both sides all open the same menu. Returning false
        // leaves the long press unconsumed, except on images, where it is consumed so the click
        // does not also open the viewer. For image messages the copied text is whatever
        // getMsg() holds.
        holder.currentUserMessageChat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageOptions(listChatMsg.get(position).getChatMsgId(), listChatMsg.get(position).getMsg());
                return false;
            }
        });

        holder.otherUserMessageChat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageOptions(listChatMsg.get(position).getChatMsgId(), listChatMsg.get(position).getMsg());
                return false;
            }
        });

        holder.txtCurrentMessage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageOptions(listChatMsg.get(position).getChatMsgId(), listChatMsg.get(position).getMsg());
                return false;
            }
        });

        holder.txtOtherUserMessage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageOptions(listChatMsg.get(position).getChatMsgId(), listChatMsg.get(position).getMsg());
                return false;
            }
        });

        holder.imgCurrentUserMsg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageOptions(listChatMsg.get(position).getChatMsgId(), listChatMsg.get(position).getMsg());
                return true;
            }
        });

        holder.imgOtherUserMsg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageOptions(listChatMsg.get(position).getChatMsgId(), listChatMsg.get(position).getMsg());
                return true;
            }
        });

    }

    /**
     * Builds a new popup on every call and shows it centered on screen. It then wires the copy and
     * delete actions to the given message id and text and dims the window behind it. The popup is
     * stored in mDropdown and also returned.
     */
    private PopupWindow showMessageOptions(final String chatMsgId, final String chatMsg) {

        Point size = new Point();
        _ctx.getWindowManager().getDefaultDisplay().getSize(size);
        View popUpView = mInflater.inflate(
                R.layout.layout_chat_option2,
                null); // inflating popup layout
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        // Measuring with unspecified specs sizes the content to its wrap_content needs before it
        // is placed in the popup.
        popUpView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        popUpView.setLayoutParams(layoutParams);
        // The last argument makes the popup focusable, so it takes input focus while it is shown.
        mDropdown = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mDropdown.update(20, 20, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Allows touches outside the popup's bounds to reach it, so a tap elsewhere can close the
        // menu.
        mDropdown.setOutsideTouchable(true);
        mDropdown.setTouchable(true);
        Drawable background = _ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
        mDropdown.setBackgroundDrawable(background);

        TextView txtProfile = popUpView.findViewById(R.id.txtProfile);
        TextView txtDeleteChat = popUpView.findViewById(R.id.txtDeleteChat);

        txtProfile.setTypeface(typeLatoBold);
        txtDeleteChat.setTypeface(typeLatoBold);
        // Showing must happen before the dim step below, because the content view only gets the
        // parent views that step climbs once the popup is on screen.
        mDropdown.showAtLocation(popUpView, Gravity.CENTER, 0, 0);

        // Copies the message text to the clipboard
        txtProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then puts the message as plain text on the clipboard under the
                // label "url" and confirms with a toast.
                mDropdown.dismiss();
                ClipboardManager clipboard = (ClipboardManager) _ctx
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("url",
                        chatMsg);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(_ctx, _ctx.getString(R.string.msg_post_copy), Toast.LENGTH_SHORT).show();

                mDropdown.dismiss();
            }
        });

        txtDeleteChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes only the node named chatMsgId under chatDelRef; this adapter's list is
                // not changed here.
                mDropdown.dismiss();
                chatDelRef.child(chatMsgId).removeValue();
            }
        });


        View container;
        // On API 23 and up the code treats the content view's grandparent as the popup's window
        // root, and on older versions its parent. That view's layout params are cast to
        // WindowManager.LayoutParams below, so the climb must reach the window root.
        if (Build.VERSION.SDK_INT > 22) {
            container = (View) mDropdown.getContentView().getParent()
                    .getParent();
        } else {
            container = (View) mDropdown.getContentView().getParent();
        }
        // Get the window manager
        WindowManager wm = (WindowManager) _ctx
                .getSystemService(Context.WINDOW_SERVICE);
        // Change the layout params
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container
                .getLayoutParams();
        // Enable the 'dim behind' effect
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // A dim amount of 0.4 darkens what lies behind the popup by 40 percent; updateViewLayout
        // applies the new flag and amount to the window already shown.
        p.dimAmount = 0.4f;
        wm.updateViewLayout(container, p);

        return mDropdown;

    }

    @Override
    public int getItemCount() {
        // Reports the shared list's current size, so any change to the list must be followed by a
        // notify call before RecyclerView asks again.
        return listChatMsg.size();
    }

    /**
     * Caches the row's views once per holder, so binding only sets content and listeners.
     */
    private class ChatViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rLayoutOtherUser, rLayoutCurrentUser;
        private TextView txtCurrentMessage, txtOtherUserMessage, txtOtherUserMsgTime, txtCurrentUserMsgTime;
        private ImageView imgOtherUser, imgCurrentUserMsg, imgOtherUserMsg, imgCurrentUser;
        private ChatMessageView currentUserMessageChat, otherUserMessageChat;

        public ChatViewHolder(View itemView) {
            super(itemView);
            initializeViews(itemView);
            setTypeFace();
        }

        /**
         * Looks up the views for both sides of the row; an id missing from layout_chat_items
         * leaves its field null and binding would fail on it.
         */
        private void initializeViews(View view) {

            currentUserMessageChat = (ChatMessageView) view.findViewById(R.id.currentUserMessageChat);
            otherUserMessageChat = (ChatMessageView) view.findViewById(R.id.otherUserMessageChat);

            txtOtherUserMessage = (TextView) view.findViewById(R.id.txtOtherUserMessage);
            txtCurrentMessage = (TextView) view.findViewById(R.id.txtCurrentMessage);

            rLayoutOtherUser = (RelativeLayout) view
                    .findViewById(R.id.rLayoutOtherUser);
            rLayoutCurrentUser = (RelativeLayout) view
                    .findViewById(R.id.rLayoutCurrentUser);

            imgOtherUser = (ImageView) view.findViewById(R.id.imgOtherUser);
            imgCurrentUserMsg = (ImageView) view
                    .findViewById(R.id.imgCurrentUserMsg);
            imgOtherUserMsg = (ImageView) view
                    .findViewById(R.id.imgOtherUserMsg);
            txtOtherUserMsgTime = (TextView) view
                    .findViewById(R.id.txtOtherUserMsgTime);
            txtCurrentUserMsgTime = (TextView) view
                    .findViewById(R.id.txtCurrentUserMsgTime);

        }

        private void setTypeFace() {
        }


    }
}
