package com.fenranix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.meldeto.ShowTaggedFriendsAdapter;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.interfaces.PostDetailInterface;
import com.parse.ParseUser;
import com.simplelinkabletext.Link;
import com.utils.Config;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Post detail screen; it also receives the ExoMedia prepared and completion callbacks.
 */
public class ActivityPostDetails extends AppCompatActivity implements PostDetailInterface, OnPreparedListener, OnCompletionListener {

    public int setAdapter;
    private LayoutInflater mInflater;
    private PopupWindow mDropdown;
    private ArrayList<HashMap<String, String>> taggedWithUsers_arraylist;
    private ArrayList<HashMap<String, String>> taggedUsersInDesc_arraylist;
    private String postDecWithTaggedUsers, beforOneTaggedUsers, afterFirstTagUser;
    private String afterFirstTagUser1, clickString2;
    /**
     * Every click handler below writes these shared fields, so they always hold the values from
     * the last tag that was clicked.
     */
    private String getUserId, getTaggedUser, getUser;
    private int position;
    private int i;

    /**
     * Builds clickable spans over postDecWithTaggedUsers, not over text. Both strings must line up
     * at the same indices, and text must be at least as long as postDecWithTaggedUsers, or
     * substring throws StringIndexOutOfBoundsException.
     */
    private CharSequence addTwoTaggedUsers(String text) {
        Log.e("addTwoTaggedUsers:::", "::::");
        SpannableStringBuilder ssb = new SpannableStringBuilder(postDecWithTaggedUsers);
        // The first tagged name runs from beforOneTaggedUsers.length() up to
        // afterFirstTagUser1.length(). For example, "x with " (7) and "x with Ann" (10) give the
        // span [7,10), which is "Ann".
        final String clickString = text.substring(beforOneTaggedUsers.length(), afterFirstTagUser1.length());
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View p1) {
                Log.e("clickString::", "::" + clickString);
                getUser = clickString;
                // With an empty list this span does nothing, while the second span shows a toast.
                if (taggedWithUsers_arraylist.size() > 0) {
                    for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
                        Log.e("getUser:::", ":::" + getUser);
                        Log.e("name:::", ":::" + taggedWithUsers_arraylist.get(i).get("name"));
                        // Both sides are trimmed so surrounding spaces do not block a match. Every
                        // entry needs a non-null "name".
                        if (getUser.trim().equals(taggedWithUsers_arraylist.get(i).get("name").trim())) {
                            getTaggedUser = taggedWithUsers_arraylist.get(i).get("name");
                            getUserId = taggedWithUsers_arraylist.get(i).get("userId");
                            break;
                        }
                    }
                    // getUserId is not cleared before the loop, so if no name matches it still
                    // holds the id from the previous lookup.
                    if (getUserId.length() != 0) {
                        // ParseUser.getCurrentUser() is null when no one is logged in, so this
                        // needs a logged-in user. Your own id opens ActivityProfile; any other id
                        // opens ActivityUserProfile.
                        if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                            Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityProfile.class);
                            profileIntent.putExtra("userId", getUserId);
                            startActivity(profileIntent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        } else {
                            Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityUserProfile.class);
                            profileIntent.putExtra("userId", getUserId);
                            profileIntent.putExtra("imgProfile", "");
                            profileIntent.putExtra("position", "");
                            startActivity(profileIntent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }

                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_fenranix));
                ds.setUnderlineText(false);
            }
        }, beforOneTaggedUsers.length(), afterFirstTagUser1.length(), 0);
        // The second span runs from the end of afterFirstTagUser to the end of the description.
        final String clickString1 = text.substring(afterFirstTagUser.length(), postDecWithTaggedUsers.length());
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View p1) {
                Log.e("clickString1::", "::" + clickString1);
                getUser = clickString1;
                if (taggedWithUsers_arraylist.size() > 0) {
                    // Any text containing "others" opens the full tagged list instead of one
                    // profile. A name that contains that word also takes this path.
                    if (!getUser.contains("others")) {
                        for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
                            if (getUser.trim().equals(taggedWithUsers_arraylist.get(i).get("name").trim())) {
                                getTaggedUser = taggedWithUsers_arraylist.get(i).get("name");
                                getUserId = taggedWithUsers_arraylist.get(i).get("userId");
                                break;
                            }
                        }
                        if (getUserId.length() != 0) {
                            if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                                Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityProfile.class);
                                profileIntent.putExtra("userId", getUserId);
                                startActivity(profileIntent);
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            } else {
                                Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityUserProfile.class);
                                profileIntent.putExtra("userId", getUserId);
                                profileIntent.putExtra("imgProfile", "");
                                profileIntent.putExtra("position", "");
                                startActivity(profileIntent);
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            }

                        }
                    } else {
                        showMoreTaggedFriendsDialog(taggedWithUsers_arraylist);
                    }
                } else {
                    Toast.makeText(ActivityPostDetails.this, getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                }
            }

            private PopupWindow showMoreTaggedFriendsDialog(ArrayList<HashMap<String, String>> taggedWithUsers_arraylist) {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                //Create a View object yourself through inflater
                View popupView = mInflater.inflate(R.layout.layout_show_tagged_friends, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 20px margins on each side match the width - 40 set below. For example, a
                // 1080px screen gives a 1040px popup.
                params.setMargins(20, 0, 20, 0);
                popupView.measure(0, 0);
                popupView.setLayoutParams(params);
                //Specify the length and width through constants
                mDropdown = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mDropdown.update(20, 20, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mDropdown.setWidth(width - 40);
                mDropdown.setOutsideTouchable(true);
                mDropdown.setTouchable(true);
                Drawable drawable = getResources().getDrawable(R.drawable.custom_popup_text_bg);
                mDropdown.setBackgroundDrawable(drawable);
                mDropdown.setAnimationStyle(R.style.animationName);
                ListView listShowFriends = (ListView) popupView.findViewById(R.id_2.listShowFriends);
                listShowFriends.setAdapter(new ShowTaggedFriendsAdapter(ActivityPostDetails.this, taggedWithUsers_arraylist));
                mDropdown.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                //Dim everything behind the PopupWindow
                //If API level 23 or higher then execute the code
                View container;
                if (Build.VERSION.SDK_INT > 22) {
                    //The popup's window view sits two levels above the content view
                    container = (View) mDropdown.getContentView().getParent().getParent();
                } else {
                    //The popup's window view is the direct parent of the content view
                    container = (View) mDropdown.getContentView().getParent();
                }
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                //Set the dim-behind flag of this Window to make the background darker
                p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                //0.0f:This would make the background unchanged and 1.0f:This would paint an opaque black background behind the Window
                p.dimAmount = 0.4f;
                //Invoke the updateViewLayout() method to update the current set of parameters for the top-level window
                wm.updateViewLayout(container, p);
                return mDropdown;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_fenranix));
                ds.setUnderlineText(false);
            }
        }, afterFirstTagUser.length(), postDecWithTaggedUsers.length(), 0);

        // Every "@" token in the description gets its own span. These spans can overlap the two
        // tagged-name spans above.
        int startIndexOfNext = postDecWithTaggedUsers.indexOf("@");
        while (startIndexOfNext != -1) {
            // The +1 puts the trailing space inside the span. When there is no space, indexOf
            // returns -1, endIndex becomes 0, and the token runs to the end of the string. For
            // example, in "hi @ann x" the token starts at 3, the space is at 7, endIndex is 8, and
            // the token is "@ann ".
            int endIndex = postDecWithTaggedUsers.indexOf(" ", startIndexOfNext) + 1;
            if (endIndex - 1 == -1) {
                endIndex = postDecWithTaggedUsers.length();
            }
            // Given the lines above, this always holds. The loop only advances inside this branch,
            // so a false result would repeat forever.
            if (startIndexOfNext < endIndex) {
                final String clickString21 = postDecWithTaggedUsers.substring(startIndexOfNext, endIndex);
                ssb.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View p1) {
                                    Log.e("clickString211::", "::" + clickString21);
                                    // Dropping the "@" leaves "ann ". The trailing space is
                                    // removed by the trim in the comparison.
                                    getUser = clickString21.substring(1, clickString21.length());

                                    if (taggedUsersInDesc_arraylist.size() > 0) {

                                        for (int i = 0; i < taggedUsersInDesc_arraylist.size(); i++) {
                                            Log.e("getUser>?>?>?", "getUser>?>?>?" + getUser);
                                            // Description tags are matched on "userName", while
                                            // the tagged-with list uses "name".
                                            if (getUser.trim().equals(taggedUsersInDesc_arraylist.get(i).get("userName").trim())) {
                                                getTaggedUser = taggedUsersInDesc_arraylist.get(i).get("userName");
                                                getUserId = taggedUsersInDesc_arraylist.get(i).get("userId");
                                                break;
                                            }
                                        }

                                        if (getUserId.length() != 0) {
                                            if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                                                Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityProfile.class);
                                                profileIntent.putExtra("userId", getUserId);
                                                startActivity(profileIntent);
                                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                            } else {
                                                Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityUserProfile.class);
                                                profileIntent.putExtra("userId", getUserId);
                                                profileIntent.putExtra("imgProfile", "");
                                                profileIntent.putExtra("position", "");
                                                startActivity(profileIntent);
                                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(ActivityPostDetails.this, getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(getResources().getColor(R.color.color_fenranix));
                                    ds.setUnderlineText(false);
                                }
                            }, startIndexOfNext, endIndex,
                        0);
                // The search resumes after the current token, so an "@" inside it (for example
                // "@a@b c") does not start a new span.
                startIndexOfNext = postDecWithTaggedUsers.indexOf("@", endIndex);
            }
        }

        int startIndexOfNextHashtag = postDecWithTaggedUsers.indexOf("#");

        while (startIndexOfNextHashtag != -1) {
            // Same end rule as for mentions: the trailing space is included, and with no space the
            // token runs to the end.
            final int j = postDecWithTaggedUsers.indexOf(" ", startIndexOfNextHashtag) + 1;
            int endIndex = j;
            if (j - 1 == -1) {
                endIndex = postDecWithTaggedUsers.length();
            }
            if (startIndexOfNextHashtag < endIndex) {

                String clickString3 = postDecWithTaggedUsers.substring(startIndexOfNextHashtag, endIndex);
                final String finalClickString = clickString3;

                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View p1) {
                        Log.e("clickString3::", "::" + finalClickString);
                        Log.e("clickString3::", "::" + finalClickString);
                        // The static Config fields are written before the listing activity is
                        // launched.
                        Config.getPos = position;
                        Config.getClass = "home";
                        Intent intent = new Intent(ActivityPostDetails.this, ActivityPostsListing.class);
                        intent.putExtra("fromSearch", "false");
                        // The tag keeps its "#" and any trailing space, only lowercased. For
                        // example, "#Anime " becomes "#anime ".
                        intent.putExtra("hashtag", finalClickString.toLowerCase());
                        intent.putExtra("hashtagName", finalClickString.toLowerCase());
                        intent.putExtra("count", "");
                        startActivity(intent);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.color_fenranix));
                        ds.setUnderlineText(false);
                    }
                }, startIndexOfNextHashtag, endIndex, 0);

            }

            // Unlike the mention loop, the advance happens outside the if.
            startIndexOfNextHashtag = postDecWithTaggedUsers.indexOf("#", endIndex);
        }
        // The returned text is postDecWithTaggedUsers with spans; the text argument is only used
        // for substrings.
        return ssb;

    }

    private List<Link> ShowHashtag() {

        Link tagMention = new Link(Pattern.compile("(@\\w+)")).setUnderlined(false).setTextColor(Color.parseColor("#7162FF")).setClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                Log.e("clickString::", "::" + clickedText);
                // Drops the leading "@" before comparing against "userName".
                getUser = clickedText.substring(1, clickedText.length());
                // Cleared first so that an unmatched name opens no profile.
                getUserId = "";
                if (taggedUsersInDesc_arraylist.size() > 0) {
                    for (int i = 0; i < taggedUsersInDesc_arraylist.size(); i++) {
                        Log.e("getUser<><>", "<><>" + getUser);
                        if (getUser.trim().equals(taggedUsersInDesc_arraylist.get(i).get("userName").trim())) {
                            getTaggedUser = taggedUsersInDesc_arraylist.get(i).get("userName");
                            getUserId = taggedUsersInDesc_arraylist.get(i).get("userId");
                            Log.e("getUserId<><>", "<><>" + getUserId);
                            break;
                        }
                    }
                    if (getUserId.length() != 0) {
                        // Requires a logged-in Parse user, as in the span handlers.
                        if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                            Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityProfile.class);
                            profileIntent.putExtra("userId", getUserId);
                            startActivity(profileIntent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        } else {
                            Intent profileIntent = new Intent(ActivityPostDetails.this, ActivityUserProfile.class);
                            profileIntent.putExtra("userId", getUserId);
                            profileIntent.putExtra("imgProfile", "");
                            profileIntent.putExtra("position", "");
                            startActivity(profileIntent);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }
                    }
                } else {
                    Toast.makeText(ActivityPostDetails.this, getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                }
            }
        });

        Link tagHashtag = new Link(Pattern.compile("(#\\w+)")).setUnderlined(false).setTextColor(Color.parseColor("#7162FF")).setClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                Log.e("clickString::::", "::::" + clickedText);
                Config.getPos = position;
                Config.getClass = "home";
                Intent intent = new Intent(ActivityPostDetails.this, ActivityPostsListing.class);
                intent.putExtra("fromSearch", "false");
                // The hashtag keeps its "#" but, unlike the span version, never has a trailing
                // space.
                intent.putExtra("hashtag", clickedText.toLowerCase());
                intent.putExtra("hashtagName", clickedText.toLowerCase());
                intent.putExtra("count", "");
                startActivity(intent);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        List<Link> links = new ArrayList<>();
        // The hashtag link is added before the mention link.
        links.add(tagHashtag);
        links.add(tagMention);
        return links;
    }
}
