package com.meldeto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.models.ChatGetSet;
import com.fenranix.ActivityGroupChat;
import com.fenranix.ActivityShowChat;
import com.fenranix.R;
import com.utils.ClassMethods;
import com.utils.ConnectionDetector;

import java.util.List;

/**
 * RecyclerView adapter for the chat list. Each row is either a one-to-one chat or a group, chosen
 * by getUserType() being "user" or "group"; name, image and click target all follow that value.
 */
public class ChatListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChatGetSet> listChatMsg;
    private String getPostTime = "";

    private Activity ctx;
    private ConnectionDetector connectionDet;

    private Typeface typeLatoRegular, typeLatoBold;

    public ChatListingAdapter(Activity ctx, List<ChatGetSet> listUser) {
        this.ctx = ctx;
        this.listChatMsg = listUser;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_chat_listing_items, parent, false);
        return new UserViewHolder(v);
    }


    /**
     * Keeps the given list itself rather than a copy and redraws every row. Later changes to that
     * list show up only after another notify call.
     */
    public void updateList(List<ChatGetSet> listUser) {
        listChatMsg = listUser;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UserViewHolder userHolder = (UserViewHolder) holder;

        // Holders are never returned to the pool. Text, typeface and image set in only some
        // branches below therefore cannot carry over from another position.
        userHolder.setIsRecyclable(false);

        // The time view is shown on every bind, but its text is set only when the time is
        // non-blank.
        userHolder.txtTime.setVisibility(View.VISIBLE);

        // A null time or any exception from formatting lands in the catch, leaving the time text
        // as inflated.
        try {
            if (!listChatMsg.get(position).getTime().trim().equals("")) {
                getPostTime = ClassMethods.getTimeStamp(String.valueOf(listChatMsg.get(position).getTime()));

                userHolder.txtTime.setText(getPostTime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A count of zero hides the badge, and so does any exception while reading or showing it.
        try {
            if (listChatMsg.get(position).getUnReadCount() == 0) {
                userHolder.txtUnReadCount.setVisibility(View.GONE);
            } else {
                userHolder.txtUnReadCount.setVisibility(View.VISIBLE);
                userHolder.txtUnReadCount.setText("" + listChatMsg.get(position).getUnReadCount());
            }
        } catch (Exception e) {
            userHolder.txtUnReadCount.setVisibility(View.GONE);
        }
        Log.e("getUserType????", "????" + listChatMsg.get(position).getUserType());
        Log.e("getName????", "????" + listChatMsg.get(position).getName());
        Log.e("getMsgType????", "????" + listChatMsg.get(position).getMsgType());

        // The row is shown only when the name is non-null and not the literal text "null".
        // Otherwise the else branch empties and hides it, so it takes no height in the list.
        if ((listChatMsg.get(position).getName() != null) && (!listChatMsg.get(position).getName().equals("null")) &&
                (!listChatMsg.get(position).getName().equals(null))) {
            userHolder.rLayoutMain.setVisibility(View.VISIBLE);
            // A user type other than "user" or "group" leaves the title text untouched.
            if (listChatMsg.get(position).getUserType().equals("user")) {
                userHolder.txtUserFullName.setText(listChatMsg.get(position).getName());
            } else if (listChatMsg.get(position).getUserType().equals("group")) {
                userHolder.txtUserFullName.setText(listChatMsg.get(position).getGroupName());
            }
            Log.e("getMsgType????", "????" + listChatMsg.get(position).getMsgType());
            Log.e("getMsgStatus????", "????" + listChatMsg.get(position).getMsgStatus());
            // Message types other than "text" and "media" show an empty preview line.
            if (listChatMsg.get(position).getMsgType().equals("text")) {

                userHolder.txtUserEmail.setText(listChatMsg.get(position).getMessage());

                Log.e("getMsgStatus????", "????" + listChatMsg.get(position).getMsgStatus());
                if (listChatMsg.get(position).getMsgStatus().equals("0")) {
                    userHolder.txtUserEmail.setTypeface(typeLatoRegular);
                }
                else if (listChatMsg.get(position).getMsgStatus().equals("1")) {
                    userHolder.txtUserEmail.setTypeface(typeLatoRegular);
                }
            } else if (listChatMsg.get(position).getMsgType().equals("media")) {
                // Media messages show a fixed string resource instead of the message body.
                userHolder.txtUserEmail.setText(ctx.getString(R.string.text_chat3));
            } else {
                userHolder.txtUserEmail.setText("");
            }

            // Both image branches request a 100x100 circle crop with automatic disk caching. An
            // empty URL skips the load and keeps whatever the inflated view holds.
            if (listChatMsg.get(position).getUserType().equals("user")) {
                try {
                    if (!listChatMsg.get(position).getImageProfile().equals("")) {

                        RequestOptions options = RequestOptions.fitCenterTransform()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .apply(RequestOptions.circleCropTransform())
                                .override(100, 100);

                        Glide.with(ctx)
                                .load(listChatMsg.get(position).getImageProfile())
                                .apply(options)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(userHolder.imgUser);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (listChatMsg.get(position).getUserType().equals("group")) {
                try {
                    if (!listChatMsg.get(position).getGroup_img_url().equals("")) {

                        RequestOptions options = RequestOptions.fitCenterTransform()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .apply(RequestOptions.circleCropTransform())
                                .override(100, 100);

                        Glide.with(ctx)
                                .load(listChatMsg.get(position).getGroup_img_url())
                                .apply(options)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(userHolder.imgUser);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The listener reads the list at click time using the bound position. If the list is
            // swapped in between, it opens whichever entry now sits at that index. Both targets
            // start with request code 400, so the hosting activity's result handling must check
            // that code.
            userHolder.rLayoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("getName111????", "????" + listChatMsg.get(position).getName());
                    Log.e("getMsgType111????", "????" + listChatMsg.get(position).getMsgType());
                    if (listChatMsg.get(position).getUserType().equals("user")) {
                        // The extras "userImg", "username", "userId" and "lastMsgKey" are what
                        // ActivityShowChat is given; renaming a key here changes what it receives.
                        Intent intent = new Intent(ctx, ActivityShowChat.class);
                        if (!listChatMsg.get(position).getImageProfile().equals("")) {
                            intent.putExtra("userImg", listChatMsg.get(position).getImageProfile());
                        } else {
                            intent.putExtra("userImg", "");
                        }
                        intent.putExtra("username", listChatMsg.get(position).getName());
                        intent.putExtra("userId", listChatMsg.get(position).getUserId());
                        intent.putExtra("lastMsgKey", listChatMsg.get(position).getLastMsgKey());
                        ctx.startActivityForResult(intent, 400);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    } else if (listChatMsg.get(position).getUserType().equals("group")) {
                        Intent intent = new Intent(ctx, ActivityGroupChat.class);
                        intent.putExtra("groupName", listChatMsg.get(position).getGroupName());
                        intent.putExtra("groupId", listChatMsg.get(position).getGroupId());
                        if (!listChatMsg.get(position).getGroup_img_url().equals("")) {
                            intent.putExtra("group_img", listChatMsg.get(position).getGroup_img_url());
                        } else {
                            intent.putExtra("group_img", "");
                        }
                        ctx.startActivityForResult(intent, 400);
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            });
        } else {
            // Child views are removed, not just hidden. Because the holder is never recycled, this
            // emptied row is not reused for another position.
            userHolder.rLayoutMain.removeAllViews();
            userHolder.rLayoutMain.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return listChatMsg.size();
    }

//--------------------ViewHolder---------------------//

    private class UserViewHolder extends RecyclerView.ViewHolder {

        //--------------TextView--------------//
        private TextView txtUserFullName, txtUserEmail, txtTime, txtUnReadCount;

        //--------------RelativeLayout--------------//
        private RelativeLayout rLayoutMain;

        //--------------ImageView--------------//
        private ImageView imgUser;

        /**
         * Views must be looked up before setTypeFace, and typefaces loaded before it, since
         * setTypeFace uses both.
         */
        public UserViewHolder(View itemView) {
            super(itemView);

            initializeViews(itemView);

            initializeTypeFace();

            setTypeFace();

        }


        /**
         * Writes the adapter's own fields, reloading both fonts for every holder created.
         * onBindViewHolder later reads typeLatoRegular from here.
         */
        private void initializeTypeFace() {
            typeLatoRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");
            typeLatoBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Bold.ttf");
        }

        private void setTypeFace() {
            txtUserFullName.setTypeface(typeLatoBold);
            txtUserEmail.setTypeface(typeLatoRegular);
            txtTime.setTypeface(typeLatoRegular);
        }


        private void initializeViews(View itemView) {
            rLayoutMain = (RelativeLayout) itemView.findViewById(R.id.rLayoutMain);
            imgUser = (ImageView) itemView.findViewById(R.id.imgUser);
            txtUserFullName = (TextView) itemView.findViewById(R.id.txtUserFullName);
            // txtUserEmail is bound to R.id.txtUserName and displays the last-message preview.
            txtUserEmail = (TextView) itemView.findViewById(R.id.txtUserName);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtUnReadCount = itemView.findViewById(R.id.txtUnReadCount);
        }
    }
}
