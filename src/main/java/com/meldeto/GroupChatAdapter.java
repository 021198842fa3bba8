/*
 * Shows a group chat as a list of rows. Each message appears as a right-side bubble when its user
 * id matches the signed-in ParseUser, and as a left-side bubble with avatar and name otherwise; it
 * holds either text or a Glide-loaded image. A long press on a bubble, its text or its image first
 * records the message just before it in shared fields. It then copies the message's user status
 * list, adds the current user with status "0", and opens a centered popup. The popup's copy option
 * puts the text on the clipboard. The other option writes the status list to the message's
 * Firebase node and, for the newest message, rewrites the user's recent-group entry from the
 * recorded fields.
 */
package com.meldeto;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.models.GroupChatGetSet;
import com.fenranix.ActivityGroupChat;
import com.fenranix.ActivityShowImage;
import com.fenranix.ActivityUserProfile;
import com.fenranix.R;
import com.parse.ParseUser;
import com.utils.ClassMethods;
import com.utils.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.himanshusoni.chatmessageview.ChatMessageView;

/**
 * Uses a single view type, so each list position maps to one inflated layout_group_chat_items row
 * whose two halves are shown or hidden per message.
 */
@SuppressWarnings("ALL")
public class GroupChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both faces are loaded from assets once per adapter: regular for message text, bold for the
     * popup options.
     */
    private Typeface typeLatoRegular, typeLatoBold;


    /**
     * chatDelRef is fixed at construction to the group's messages node; grpLastMsgRef is rebuilt
     * on every setLastMessage call.
     */
    private Firebase chatDelRef, grpLastMsgRef;
    /**
     * The same list object the caller passed in; bind positions index into it and getItemCount
     * reports its size.
     */
    private ArrayList<GroupChatGetSet> listChatMsg;
    private Activity _ctx;
    private LayoutInflater mInflater;
    /**
     * Holds the most recently formatted time and is overwritten on each bind that has a non-empty
     * time.
     */
    private String getTime = "";
    /**
     * Replaced by a new popup on every long press; both option handlers dismiss whichever popup
     * this field holds at click time.
     */
    private PopupWindow mDropdown = null;   // popup window for chat options

    private HashMap<String, HashMap<String, String>> outerMap = new HashMap<String, HashMap<String, String>>();
    private int mapSize = 0;


    /**
     * Payload for the second popup option: the key "user_status" mapped to the status list built
     * for the long-pressed message.
     */
    private Map<String, Object> userData;
    /**
     * Text, time and type of the message just before the long-pressed one, or empty strings at
     * position 0; shared by all rows, so the latest long press decides what the second option
     * writes.
     */
    private String getMsg = "", getMsgTime = "", getMsgType = "";
    /**
     * Rebuilt as a fresh list on each long press, so entries added for one message never carry
     * over to another.
     */
    private ArrayList<HashMap<String, String>> array_users_status = new ArrayList<HashMap<String, String>>();
    /**
     * hMapStatus is the first status entry, read only for logging; innerMap is the entry added for
     * the current user.
     */
    private HashMap<String, String> hMapStatus, innerMap;


    /**
     * Needs ActivityGroupChat.getInstance() to hold the group id already, because chatDelRef is
     * built from it here and never rebuilt; a later change of group does not reach this adapter.
     */
    public GroupChatAdapter(Activity ctx, ArrayList<GroupChatGetSet> messCount) {
        _ctx = ctx;
        this.listChatMsg = messCount;

        // This inflater is used only for the popup layout; rows are inflated from the parent's
        // context.
        mInflater = (LayoutInflater) _ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Typeface
        typeLatoRegular = Typeface.createFromAsset(_ctx.getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(_ctx.getAssets(), "fonts/Lato-Bold.ttf");


        // Path is <group message url>/<groupId>/messages; the second popup option writes under the
        // chosen message id below it.
        chatDelRef = new Firebase(Config.firebase_group_msg_url + "/" + ActivityGroupChat.getInstance().groupId + "/messages");
    }// -------- END OF CONSTRUCTOR METHOD --------//


    /**
     * Passing the parent with attachToRoot false gives the row the parent's layout params while
     * leaving attachment to RecyclerView.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_group_chat_items, parent, false);


        return new ChatViewHolder(itemView);
    }


    /**
     * Picks the right or left half from the sender, fills text or image and time, then sets
     * long-press listeners on both halves' views. Only the visible half can receive touches.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderView, final int position) {
        // The cast holds because onCreateViewHolder only ever returns ChatViewHolder.
        final ChatViewHolder holder = (ChatViewHolder) holderView;
        // Keeps this holder out of the recycle pool, so it is never rebound to another position
        // carrying the previous row's visibility or the listeners that captured its position.
        holder.setIsRecyclable(false);

        // check for current user
        if (listChatMsg.get(position).getUserId().equals(ParseUser.getCurrentUser().getObjectId())) {
            // show current user layout, hide other user layout
            holder.rLayoutCurrentUser.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the hidden half still takes its space in the row
            // layout.
            holder.rLayoutOtherUser.setVisibility(View.INVISIBLE);

            // get Chat message
            if (listChatMsg.get(position).getMessageType().equals("text")) {
                holder.txtCurrentMessage.setVisibility(View.VISIBLE);
                holder.imgCurrentUserMsg.setVisibility(View.GONE);

                // The typeface is reapplied on each bind because ChatViewHolder does not set it.
                holder.txtCurrentMessage.setText(listChatMsg.get(position).getMessage());
                holder.txtCurrentMessage.setTypeface(typeLatoRegular);
            } else {
                holder.txtCurrentMessage.setVisibility(View.GONE);
                holder.imgCurrentUserMsg.setVisibility(View.VISIBLE);

                try {

                    // Fit-center, then circle crop, decoded at 300x300 pixels with automatic disk
                    // caching; the other user's images use the same chain at 100x100.
                    RequestOptions requestOptions = RequestOptions
                            .fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(RequestOptions.circleCropTransform()).override(300, 300);

                    Glide.with(_ctx)
                            .load(listChatMsg.get(position).getMedia())

                            .apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imgCurrentUserMsg);
                } catch (Exception e) {
                    // Any exception while building or starting the request is only printed, and
                    // the image view is left as it was.
                    e.printStackTrace();
                }
                // A tap opens ActivityShowImage with the media URL under the "photo" extra.
                holder.imgCurrentUserMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // show image in full view
                        Intent intent = new Intent(_ctx, ActivityShowImage.class);
                        // pass the selected image file url in intent
                        intent.putExtra("photo", listChatMsg.get(position).getMedia());

                        _ctx.startActivity(intent);
                        // Must come right after startActivity for the slide-in animation to
                        // replace the default transition.
                        _ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

                    }
                });
            }// ELSE OF MEDIA

            // get Chat Time
            if (!listChatMsg.get(position).getTime().equals("")) {
                // An empty time skips this step, so the time view keeps whatever text the layout
                // gives it.
                getTime = ClassMethods.getTimeStamp(listChatMsg.get(position).getTime());
                holder.txtCurrentUserMsgTime.setText(getTime);
            }// TIME END IF

        } else {
            // Logs the avatar URL for every other-user row.
            Log.e("getUserImg}}", "getUserImg}}" + listChatMsg.get(position).getUserImg());

            // Opens the sender's profile, passing the user id and empty strings for the image and
            // position extras.
            holder.imgOtherUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iProfile = new Intent(_ctx, ActivityUserProfile.class);
                    iProfile.putExtra("userId", listChatMsg.get(position).getUserId());
                    iProfile.putExtra("imgProfile", "");
                    iProfile.putExtra("position", "");
                    _ctx.startActivity(iProfile);
                    _ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            });
            // A null image URL makes length() throw inside this try, so it is printed like a load
            // failure; an empty URL just skips loading.
            try {
                // left user image

                if (listChatMsg.get(position).getUserImg().length() > 0) {
                    RequestOptions myOptions = RequestOptions
                            .fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(RequestOptions.circleCropTransform()).override(100, 100);

                    Glide.with(_ctx)
                            .load(listChatMsg.get(position).getUserImg())

                            .apply(myOptions).transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imgOtherUser);
                }


            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // hide right layout
            holder.rLayoutCurrentUser.setVisibility(View.INVISIBLE);
            // The left half holds the avatar, the sender name, the bubble and the time.
            holder.rLayoutOtherUser.setVisibility(View.VISIBLE);

            // other user name
            holder.txtOtherUserName.setText(_ctx.getString(R.string.text_chat11) + listChatMsg.get(position).getName());

            // get Chat message
            if (listChatMsg.get(position).getMessageType().equals("text")) {
                holder.txtOtherUserMessage.setVisibility(View.VISIBLE);
                holder.imgOtherUserMsg.setVisibility(View.GONE);

                holder.txtOtherUserMessage.setText(listChatMsg.get(position).getMessage());
                holder.txtOtherUserMessage.setTypeface(typeLatoRegular);
            } else {
                holder.txtOtherUserMessage.setVisibility(View.GONE);
                holder.imgOtherUserMsg.setVisibility(View.VISIBLE);

                try {

                    // Images from other users use the smaller 100x100 decode size, unlike the
                    // current user's 300x300.
                    RequestOptions myOptions = RequestOptions
                            .fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(RequestOptions.circleCropTransform()).override(100, 100);

                    Glide.with(_ctx)
                            .load(listChatMsg.get(position).getMedia())

                            .apply(myOptions).transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imgOtherUserMsg);


                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Same full-screen image action as on the right half.
                holder.imgOtherUserMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // show image in full view
                        Intent intent = new Intent(_ctx, ActivityShowImage.class);
                        // pass the selected image file url in intent
                        intent.putExtra("photo", listChatMsg.get(position).getMedia());

                        _ctx.startActivity(intent);
                        _ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

                    }
                });
            }// ELSE

            // get Chat Time
            if (!listChatMsg.get(position).getTime().equals("")) {
                // Same empty-time rule as the right half.
                getTime = ClassMethods.getTimeStamp(listChatMsg.get(position).getTime());
                holder.txtOtherUserMsgTime.setText(getTime);
            }// TIME END IF
        }

        // Chat options on long press
        holder.imgOtherUserMsg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e("position::" + position, "::size::" + listChatMsg.size());
                // Position 0 has no earlier message, so the recorded previous message becomes
                // empty strings; a later write of the last message then stores empty values.
                if (position == 0) {
                    getMsg = "";
                    getMsgTime = "";
                    getMsgType = "";
                } else {
                    getMsg = listChatMsg.get(position - 1).getMessage();
                    getMsgTime = listChatMsg.get(position - 1).getTime();
                    getMsgType = listChatMsg.get(position - 1).getMessageType();

                }

                // The list is rebuilt on each long press from a copy of this message's own status
                // list. An entry for the current user with status "0" is always appended to the
                // copy, whether or not the list was empty; the message's own list is not changed.
                array_users_status = new ArrayList<>();

                if (listChatMsg.get(position).getArray_users_status() != null) {
                    Log.e("position???", "???" + position);
                    array_users_status = new ArrayList<>(listChatMsg.get(position).getArray_users_status());
                    Log.e("array_users_status????", "<><><><>" + String.valueOf(array_users_status));
                    Log.e("array_users_status.size()??", "???" + array_users_status.size());
                }
                if (array_users_status != null && array_users_status.size() > 0) {
                    Log.e("not null>>>", "not null>>>");
                    // The first entry is read only to log its status; it does not change what is
                    // appended.
                    hMapStatus = array_users_status.get(0);
                    Log.e("hMapStatus11>>", ">>" + hMapStatus.get("status"));

                    innerMap = new HashMap<>();
                    innerMap.put("user_id", ParseUser.getCurrentUser().getObjectId());
                    innerMap.put("status", "0");
                    array_users_status.add(innerMap);

                } else {
                    Log.e("null", "null");

                    innerMap = new HashMap<>();
                    innerMap.put("user_id", ParseUser.getCurrentUser().getObjectId());
                    innerMap.put("status", "0");
                    array_users_status.add(innerMap);
                }

                // The list size is captured now, so the newest-message check in the popup uses the
                // count at long-press time, not at click time.
                showMessageOptions(listChatMsg.get(position).getChatMsgId(),
                        listChatMsg.get(position).getMessage(), array_users_status, position, listChatMsg.size());

                // Returning true consumes the long press. On the image views, the tap listener
                // therefore does not also open the viewer when the finger lifts.
                return true;
            }
        });

        // Same steps for the current user's image; returning true consumes the press, as on the
        // other user's image.
        holder.imgCurrentUserMsg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e("position::" + position, "::size::" + listChatMsg.size());
                if (position == 0) {
                    getMsg = "";
                    getMsgTime = "";
                    getMsgType = "";
                } else {
                    getMsg = listChatMsg.get(position - 1).getMessage();
                    getMsgTime = listChatMsg.get(position - 1).getTime();
                    getMsgType = listChatMsg.get(position - 1).getMessageType();

                }

                array_users_status = new ArrayList<>();

                if (listChatMsg.get(position).getArray_users_status() != null) {
                    Log.e("position???", "???" + position);
                    array_users_status = new ArrayList<>(listChatMsg.get(position).getArray_users_status());
                    Log.e("array_users_status????", "<><><><>" + String.valueOf(array_users_status));
                    Log.e("array_users_status.size()??", "???" + array_users_status.size());
                }
                if (array_users_status != null && array_users_status.size() > 0) {
                    Log.e("not null>>>", "not null>>>");
                    hMapStatus = array_users_status.get(0);
                    Log.e("hMapStatus11>>", ">>" + hMapStatus.get("status"));

                    innerMap = new HashMap<>();
                    innerMap.put("user_id", ParseUser.getCurrentUser().getObjectId());
                    innerMap.put("status", "0");
                    array_users_status.add(innerMap);

                } else {
                    Log.e("null", "null");

                    innerMap = new HashMap<>();
                    innerMap.put("user_id", ParseUser.getCurrentUser().getObjectId());
                    innerMap.put("status", "0");
                    array_users_status.add(innerMap);
                }

                showMessageOptions(listChatMsg.get(position).getChatMsgId(),
                        listChatMsg.get(position).getMessage(), array_users_status, position, listChatMsg.size());

                return true;
            }
        });
        // Returns false, unlike the image listeners, so this press on the bubble is not reported
        // as consumed.
        holder.currentUserMessageChat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e("position::" + position, "::size::" + listChatMsg.size());
                if (position == 0) {
                    getMsg = "";
                    getMsgTime = "";
                    getMsgType = "";
                } else {
                    getMsg = listChatMsg.get(position - 1).getMessage();
                    getMsgTime = listChatMsg.get(position - 1).getTime();
                    getMsgType = listChatMsg.get(position - 1).getMessageType();

                }

                array_users_status = new ArrayList<>();

                if (listChatMsg.get(position).getArray_users_status() != null) {
                    Log.e("position???", "???" + position);
                    array_users_status = new ArrayList<>(listChatMsg.get(position).getArray_users_status());
                    Log.e("array_users_status????", "<><><><>" + String.valueOf(array_users_status));
                    Log.e("array_users_status.size()??", "???" + array_users_status.size());
                }
                if (array_users_status != null && array_users_status.size() > 0) {
                    Log.e("not null>>>", "not null>>>");
                    hMapStatus = array_users_status.get(0);
                    Log.e("hMapStatus11>>", ">>" + hMapStatus.get("status"));

                    innerMap = new HashMap<>();
                    innerMap.put("user_id", ParseUser.getCurrentUser().getObjectId());
                    innerMap.put("status", "0");
                    array_users_status.add(innerMap);

                } else {
                    Log.e("null", "null");

                    innerMap = new HashMap<>();
                    innerMap.put("user_id", ParseUser.getCurrentUser().getObjectId());
                    innerMap.put("status", "0");
                    array_users_status.add(innerMap);
                }

                showMessageOptions(listChatMsg.get(position).getChatMsgId(),
                        listChatMsg.get(position).getMessage(), array_users_status, position, listChatMsg.size());

                return false;
            }
        });
        // The other user's bubble; its text view forwards long presses here.
        holder.otherUserMessageChat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e("position::" + position, "::size::" + listChatMsg.size());
                if (position == 0) {
                    getMsg = "";
                    getMsgTime = "";
                    getMsgType = "";
                } else {
                    getMsg = listChatMsg.get(position - 1).getMessage();
                    getMsgTime = listChatMsg.get(position - 1).getTime();
                    getMsgType = listChatMsg.get(position - 1).getMessageType();

                }

                array_users_status = new ArrayList<>();

                if (listChatMsg.get(position).getArray_users_status() != null) {
                    Log.e("position???", "???" + position);
                    array_users_status = new ArrayList<>(listChatMsg.get(position).getArray_users_status());
                    Log.e("array_users_status????", "<><><><>" + String.valueOf(array_users_status));
                    Log.e("array_users_status.size()??", "???" + array_users_status.size());
                }
                if (array_users_status != null && array_users_status.size() > 0) {
                    Log.e("not null>>>", "not null>>>");
                    hMapStatus = array_users_status.get(0);
                    Log.e("hMapStatus11>>", ">>" + hMapStatus.get("status"));

                    innerMap = new HashMap<>();
                    innerMap.put("user_id", ParseUser.getCurrentUser().getObjectId());
                    innerMap.put("status", "0");
                    array_users_status.add(innerMap);

                } else {
                    Log.e("null", "null");

                    innerMap = new HashMap<>();
                    innerMap.put("user_id", ParseUser.getCurrentUser().getObjectId());
                    innerMap.put("status", "0");
                    array_users_status.add(innerMap);
                }

                showMessageOptions(listChatMsg.get(position).getChatMsgId(),
                        listChatMsg.get(position).getMessage(), array_users_status, position, listChatMsg.size());

                return false;
            }
        });
        // Repeats the bubble steps inline rather than forwarding to currentUserMessageChat.
        holder.txtCurrentMessage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e("position::" + position, "::size::" + listChatMsg.size());

                if (position == 0) {
                    getMsg = "";
                    getMsgTime = "";
                    getMsgType = "";
                } else {
                    getMsg = listChatMsg.get(position - 1).getMessage();
                    getMsgTime = listChatMsg.get(position - 1).getTime();
                    getMsgType = listChatMsg.get(position - 1).getMessageType();

                }

                array_users_status = new ArrayList<>();

                if (listChatMsg.get(position).getArray_users_status() != null) {
                    Log.e("position???", "???" + position);
                    array_users_status = new ArrayList<>(listChatMsg.get(position).getArray_users_status());
                    Log.e("array_users_status????", "<><><><>" + String.valueOf(array_users_status));
                    Log.e("array_users_status.size()??", "???" + array_users_status.size());
                }
                if (array_users_status != null && array_users_status.size() > 0) {
                    Log.e("not null>>>", "not null>>>");
                    hMapStatus = array_users_status.get(0);
                    Log.e("hMapStatus11>>", ">>" + hMapStatus.get("status"));

                    innerMap = new HashMap<>();
                    innerMap.put("user_id", ParseUser.getCurrentUser().getObjectId());
                    innerMap.put("status", "0");
                    array_users_status.add(innerMap);

                } else {
                    Log.e("null", "null");

                    innerMap = new HashMap<>();
                    innerMap.put("user_id", ParseUser.getCurrentUser().getObjectId());
                    innerMap.put("status", "0");
                    array_users_status.add(innerMap);
                }

                showMessageOptions(listChatMsg.get(position).getChatMsgId(),
                        listChatMsg.get(position).getMessage(), array_users_status, position, listChatMsg.size());

                return false;
            }
        });
        holder.txtOtherUserMessage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same as a long press on the bubble around this text.
                return holder.otherUserMessageChat.performLongClick();
            }
        });


    }// --------- END OF ONBIND VIEW HOLDER METHOD --------- //


    // save last message in Firebase(Recent Group chat)
    private void setLastMessage(String msgTime, String msgType, String lastStatus, String message) {

        // Path is <users url>/<current user id>/groups/<groupId>, the current user's recent-chat
        // entry for this group.
        grpLastMsgRef = new Firebase(Config.firebase_users_url + "/" + ParseUser.getCurrentUser().getObjectId() + "/groups/" + ActivityGroupChat.getInstance().groupId);
        Map<String, Object> lastMsgData = new HashMap<>();

        // updateChildren only overwrites the keys given. status is always written as "1".
        lastMsgData.put("msgType", msgType);
        lastMsgData.put("last_message", message);
        lastMsgData.put("time", msgTime);
        lastMsgData.put("status", "1");
        // No completion listener is passed, so a failed write is not reported back here.
        grpLastMsgRef.updateChildren(lastMsgData);

    }// EOF

    // method to show options on PopUpClick
    private void showMessageOptions(final String chatMsgId, final String chatMsg, final ArrayList<HashMap<String, String>> array_users_status, final int position, final int size) {

        // Builds the payload first, then shows a centered popup with two options, then dims the
        // screen behind it. The dimming step must follow showAtLocation because the popup's
        // container view only has a parent once shown.
        Log.e("chatMsgId<><>", "<><>" + chatDelRef.child(chatMsgId));
        // Rebuilt per call and captured by the second option's handler, so it always carries the
        // status list of the message that opened this popup.
        userData = new HashMap<>();
        userData.put("user_status", array_users_status);

        Point size2 = new Point();
        _ctx.getWindowManager().getDefaultDisplay().getSize(size2);

        // setting up the PopUp window
        View popUpView = mInflater.inflate(R.layout.layout_chat_option2, null);
        // Wrap-content params with 20-pixel side margins are set on the content view before it
        // goes into the popup.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        // measure(0, 0) measures with UNSPECIFIED specs, so the view takes its natural
        // wrap-content size.
        popUpView.measure(0, 0);
        popUpView.setLayoutParams(layoutParams);
        // The final true makes the popup focusable, so it takes key input and the back key closes
        // it.
        mDropdown = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mDropdown.update(20, 20, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside
        mDropdown.setOutsideTouchable(true);
        mDropdown.setTouchable(true);

        // Removes the default black background
        Drawable drawable = _ctx.getResources().getDrawable(R.drawable.custom_popup_text_bg);
        // On older Android versions a PopupWindow only closes on an outside touch when a
        // background is set.
        mDropdown.setBackgroundDrawable(drawable);

        // The view with id txtProfile is the copy option; txtDeleteChat writes the status list.
        TextView txtProfile = (TextView) popUpView.findViewById(R.id.txtProfile);
        TextView txtDeleteChat = (TextView) popUpView.findViewById(R.id.txtDeleteChat);

        txtProfile.setTypeface(typeLatoBold);
        txtDeleteChat.setTypeface(typeLatoBold);


        // Displaying the popup at the center of the screen
        mDropdown.showAtLocation(popUpView, Gravity.CENTER, 0, 0);

        // Copies the full message text as plain text with the clip label "url", then shows a
        // toast.
        txtProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close popup menu
                mDropdown.dismiss();

                // copy chat message on click
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) _ctx.getSystemService(_ctx.CLIPBOARD_SERVICE);
                android.content.ClipData clip = ClipData.newPlainText("url", chatMsg);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(_ctx, _ctx.getString(R.string.msg_post_copy), Toast.LENGTH_SHORT).show();
                mDropdown.dismiss();
            }
        });

        // Always writes the status list to messages/<chatMsgId>. It also rewrites the user's group
        // entry first, but only when this was the newest message at long-press time.
        txtDeleteChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close popup menu
                mDropdown.dismiss();
                Log.e("position::" + position, "::size::" + size);
                // set(update) last(previous) message when current deleted message is last i.e recent one
                if (position == size - 1) {
                    Log.e("equal<><>", "equal<><>");
                    setLastMessage(getMsgTime, getMsgType, "0", getMsg);
                }
                // update status
                chatDelRef.child(chatMsgId).updateChildren(userData);

            }
        });

        // get the popup's container view; above API 22 it is wrapped in an extra layer
        View containerView = null;
        if (Build.VERSION.SDK_INT > 22) {
            // The content view's parent chain is read at run time; the cast assumes the view found
            // there carries WindowManager.LayoutParams.
            containerView = (View) mDropdown.getContentView().getParent().getParent();
        } else {
            containerView = (View) mDropdown.getContentView().getParent();
        }

        // The container is a window added by the popup, so its flags can only be changed through
        // the WindowManager.
        WindowManager wm = (WindowManager) _ctx.getSystemService(_ctx.WINDOW_SERVICE);
        // dim the window behind the popup
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) containerView.getLayoutParams();

        // FLAG_DIM_BEHIND is added to the flags already on the popup's window.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        // dimAmount runs from 0 for no dimming to 1 for fully dark; 0.4 darkens the activity
        // behind the popup partly.
        p.dimAmount = 0.4f;

        // Pushes the changed flags and dim amount to the popup's window that is already showing.
        wm.updateViewLayout(containerView, p);

    }// END OF SHOW MESSAGE DELETE METHOD


    @Override
    public int getItemCount() {
        // Every list entry is one row, so an empty list shows no rows.
        return listChatMsg.size();
    }

    /**
     * Holds the views of both halves of a row; every view is looked up once when the holder is
     * created, and binding only sets their content, visibility and listeners.
     */
    private class ChatViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rLayoutOtherUser, rLayoutCurrentUser;

        private ImageView imgOtherUser, imgCurrentUser, imgCurrentUserMsg, imgOtherUserMsg;
        private TextView txtOtherUserMessage, txtCurrentMessage, txtOtherUserMsgTime, txtCurrentUserMsgTime;
        private ChatMessageView otherUserMessageChat, currentUserMessageChat;
        private TextView txtOtherUserName;


        public ChatViewHolder(View view) {
            super(view);

            // get Views
            initializeViews(view);

            // set Typeface
            setTypeFace();
        }// EOF

        /**
         * Each field is set from its id in layout_group_chat_items; the bind code uses them
         * without null checks.
         */
        private void initializeViews(View v) {
            otherUserMessageChat = (ChatMessageView) v.findViewById(R.id.otherUserMessageChat);
            currentUserMessageChat = (ChatMessageView) v.findViewById(R.id.currentUserMessageChat);

            txtOtherUserMessage = (TextView) v.findViewById(R.id.txtOtherUserMessage);
            txtCurrentMessage = (TextView) v.findViewById(R.id.txtCurrentMessage);

            rLayoutOtherUser = (RelativeLayout) v.findViewById(R.id.rLayoutOtherUser);
            rLayoutCurrentUser = (RelativeLayout) v.findViewById(R.id.rLayoutCurrentUser);

            imgOtherUser = (ImageView) v.findViewById(R.id.imgOtherUser);
            imgCurrentUser = (ImageView) v.findViewById(R.id.imgCurrentUser);

            imgCurrentUserMsg = (ImageView) v.findViewById(R.id.imgCurrentUserMsg);
            imgOtherUserMsg = (ImageView) v.findViewById(R.id.imgOtherUserMsg);

            txtOtherUserMsgTime = (TextView) v.findViewById(R.id.txtOtherUserMsgTime);
            txtCurrentUserMsgTime = (TextView) v.findViewById(R.id.txtCurrentUserMsgTime);

            txtOtherUserName = (TextView) v.findViewById(R.id.txtOtherUserName);

        }// END OF INIT VIEWS METHOD

        private void setTypeFace() {
        }// END OF SET FONTS TYPE FACE METHOD

    }// END OF CHAT VIEW HOLDER CLASS


}// -------- END OF GROUP CHAT ADAPTER CLASS -------- //
