package com.fenranix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import com.meldeto.PostCommentsAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.interfaces.PostDetailInterface;
import com.models.PostCommentGetSet;
import com.models.TagUserGetSet;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPostDetails extends AppCompatActivity implements PostDetailInterface, OnPreparedListener, OnCompletionListener {


    // media items of the post
    private ArrayList<HashMap<String, String>> post_album_arrlist;
    public int setAdapter;


    // video views
    private RelativeLayout rLayoutPostYoutTubeVideo;
    private ImageView imgVideoView;
    private ProgressBar pBarVideo;
    private TextView txtVideoTime;
    private ImageView imgUnmute;


    private int i;


    private String userId;
    private String postId;
    private String commentTimeStamp;


    private List<PostCommentGetSet> listComments;

    private String getUserId;


    private TextView txtCommentCount;
    private List<TagUserGetSet> listTaggedFriends;
    private PostCommentsAdapter commentAdapter;
    private boolean isShowTimer;
    private boolean running;
    public int height;


    private RelativeLayout rlCommentReply;
    private TextView txtReplyName;
    private List<String> videoRatioList;
    private MultiAutoCompleteTextView edText;
    private int position;


    private void sendNotificationsToTaggedUsers(List<String> listPushEnableUsers, final String _postId) {
        // Each call overwrites commentTimeStamp with the current local time in this pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
        commentTimeStamp = sdf.format(new Date());



        if (listPushEnableUsers.size() > 0) {
            this.i = 0;
            for (int i = 0; i < listPushEnableUsers.size(); i++) {

                // The current user is skipped so the commenter never gets a push about their own
                // tag. The loop variable shadows the field i, so only the field is reset above.
                if (!listPushEnableUsers.get(i).equals(ParseUser.getCurrentUser().getObjectId())) {


                    final String sendPushTo = listPushEnableUsers.get(i);


                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Settings");
                    query.whereEqualTo("user_id", listPushEnableUsers.get(i));
                    query.getFirstInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            // A null object or a failed push call lands in this catch and only
                            // skips this recipient.
                            try {
                                if (e == null) {

                                    // A push is sent only when the recipient's Settings row has
                                    // push_comment_tag. Its value is forwarded as notiFlag
                                    // whatever it is. If no row is found, e is set and nothing is
                                    // sent.
                                    if (object.has("push_comment_tag")) {
                                        final String notiFlag = object.getString("push_comment_tag");


                                        // build the JSONObject
                                        JSONObject pushObj = new JSONObject();
                                        JSONObject aps = new JSONObject();
                                        JSONObject alert = new JSONObject();
                                        {
                                            // Each put has its own try so that one failing key
                                            // does not drop the keys after it. The result is
                                            // {"aps":{"badge":1,"sound":...,"alert":{...}}}.
                                            try {
                                                alert.put("body", ParseUser.getCurrentUser().getString("name") + getString(R.string.noti_2));

                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                alert.put("pushType", "comment_tag");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                alert.put("notiFlag", notiFlag);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                alert.put("postId", _postId);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                // This is the userId field, not the recipient; the
                                                // recipient goes in sendPushTo.
                                                alert.put("userId", userId);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                alert.put("userName", ParseUser.getCurrentUser().getString("name"));
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            try {
                                                aps.put("badge", 1);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                aps.put("sound", "chime.aiff");
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                aps.put("alert", alert);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                pushObj.put("aps", aps);
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                        }

                                        HashMap<String, String> params1 = new HashMap<String, String>();
                                        params1.put("userId", sendPushTo);
                                        params1.put("isActive", "1");
                                        params1.put("alertObject", pushObj.toString());

                                        ParseCloud.callFunctionInBackground("SendPush", params1, new FunctionCallback<Object>() {


                                            public void done(Object object, ParseException e) {
                                            }
                                        });
                                    }
                                }


                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }
                    });
                }
            }
        }
    }


    //--Send a push notification about the new comment
    private void sendCommentNotification(String _postId) {
        // build the JSONObject
        JSONObject pushObj = new JSONObject();

        {
            try {
                pushObj.put("pushType", "post_comment");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                pushObj.put("postId", _postId);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            try {
                pushObj.put("userId", ParseUser.getCurrentUser().getObjectId());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                pushObj.put("userName", ParseUser.getCurrentUser().getString("name"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        Log.e("listPushEnableUsers}}::", "listPushEnableUsers}}::" + userId);

        HashMap<String, String> params = new HashMap<String, String>();
        // The recipient is the userId field; the result of the cloud call is ignored.
        params.put("userId", userId);
        params.put("isActive", "1");
        params.put("alertObject", pushObj.toString());
        ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {


            public void done(Object object, ParseException e) {
            }
        });
    }

    // remove a comment and update the count
    public void updateCommentCount(int position) {
        try {

            // position must be a valid index. An out-of-range index is caught here and the list,
            // adapter and count are left unchanged.
            listComments.remove(position);
            commentAdapter.notifyDataSetChanged();
            String commentCount = String.valueOf(listComments.size());
            if (commentCount.equals("1")) {
                commentCount = commentCount;
            } else {
                commentCount = commentCount;
            }
            // The count is shown as a bare number.
            txtCommentCount.setText(commentCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNullAdapter() {
        // Wrapped because videoView2 stays null until playVideo has run. setAdapter is then set to
        // 1 even if the pause failed.
        try {
            videoView2.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAdapter = 1;
    }

    private VideoView videoView2;

    //--PlayVideo
    private void playVideo() {
        pBarVideo.setVisibility(View.VISIBLE);
        videoView2 = findViewById(R.id_2.video_view);
        // Listeners are set before the URI so onPrepared and onCompletion fire for this load. Only
        // the first album item is played.
        videoView2.setOnPreparedListener(this);
        videoView2.setOnCompletionListener(this);
        videoView2.setVideoURI(Uri.parse(post_album_arrlist.get(0).get("media_url")));

        imgVideoView.getLayoutParams().width = ActivityPostDetails.getInstance().width;
        if (videoRatioList.size()>0){
            imgVideoView.getLayoutParams().height = Integer.parseInt(videoRatioList.get(1));
        } imgVideoView.getLayoutParams().height = Integer.parseInt(videoRatioList.get(1));
        videoView2.setMeasureBasedOnAspectRatioEnabled(true);


    }


    @Override
    public void onPrepared() {

        videoView2.start();
        Log.v("TAG", "video is playing");
        pBarVideo.setVisibility(View.GONE);
        // Matches the player height to the container once it has a measured height.
        videoView2.getLayoutParams().height = rLayoutPostYoutTubeVideo.getHeight();
        try {
            running = true;
            final long duration;
            duration = videoView2.getDuration();

            // update the remaining time every half second while playing
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Posts a label update every 500 ms and stops once running is false or the
                    // position reaches the duration. The first update is posted before the first
                    // check.
                    do {

                        txtVideoTime.post(new Runnable() {
                                              @Override
                                              public void run() {
                                                  // Remaining whole seconds, split into parts. For
                                                  // example, duration 125000 ms at position 0 gives
                                                  // 125 s, so hours 0, minutes 2, seconds 5, shown as
                                                  // "02:05". Hours are computed but not printed, so
                                                  // 3725 s also shows as "02:05".
                                                  long remaining = (duration - videoView2.getCurrentPosition()) / 1000;
                                                  long hours = remaining / 3600;
                                                  long minutes = (remaining / 60) - (hours * 60);
                                                  long seconds = remaining - 3600 * hours - 60 * minutes;
                                                  String duration = String.format(
                                                          "%02d:%02d",
                                                          minutes, seconds);

                                                  txtVideoTime.setText(duration);
                                              }
                                          }
                        );

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                    } while (running && videoView2.getCurrentPosition() < duration);

                }
            }).start();


        } catch (Exception e) {
            e.printStackTrace();
        }


        // isShowTimer keeps the timer and mute icon from being shown and hidden again on later
        // prepares. They hide after 3 s.
        if (!isShowTimer) {
            isShowTimer = true;
            txtVideoTime.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    txtVideoTime.setVisibility(View.GONE);
                    imgUnmute.setVisibility(View.GONE);
                }
            }, 3000);
        }


    }

    @Override
    public void onCompletion() {
        try {
            // Only a player that is still playing is paused, reset and released before the first
            // item's URL is loaded again.
            if (videoView2 != null && videoView2.isPlaying()) {
                videoView2.pause();
                videoView2.reset();
                videoView2.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Loading the first item again and starting it makes the video loop.
            videoView2.setVideoPath(post_album_arrlist.get(0).get("media_url"));
            videoView2.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoView2.start();
    }

    private String pegalike() throws ParseException {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
        query.whereEqualTo("objectId", postId);
        String fbnumber = "";
        // query.find() is a blocking network call, so this must not run on the main thread.
        // objectId is unique, so at most one row is read.
        for (ParseObject parseObject : query.find()) {
            fbnumber = parseObject.getString("like_count");
        }
        // If no Post matches, fbnumber stays "" and Integer.parseInt throws NumberFormatException,
        // which is not a ParseException. For example, like_count "5" returns "6".
        int m = Integer.parseInt(fbnumber.trim());
        int q = m + 1;
        return String.valueOf(q);
    }

    private String pegaunlike() throws ParseException {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
        query.whereEqualTo("objectId", postId);
        String fbnumber = "";
        for (ParseObject parseObject : query.find()) {
            fbnumber = parseObject.getString("like_count");
        }
        // Same rules as pegalike. For example, like_count "5" returns "4". Nothing keeps the
        // result from going below zero.
        int m = Integer.parseInt(fbnumber.trim());
        int q = m - 1;
        return String.valueOf(q);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses playback when the screen leaves the foreground. The try covers a player that was
        // never created.
        try {
            videoView2.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class FragmentAdapter extends PagerAdapter {
        private Context mCtx;
        private int pageSize = 0;
        private ArrayList<HashMap<String, String>> post_album_arrlist;

        public FragmentAdapter(Activity mCtx, ArrayList<HashMap<String, String>> mpost_album_arrlist, int pageSize) {
            this.mCtx = mCtx;
            this.pageSize = pageSize;
            this.post_album_arrlist = mpost_album_arrlist;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.layout_image_display, container, false);
            final ImageView imgDisplay = itemView.findViewById(R.id_2.show_img);
            final ProgressBar pBarVideo = itemView.findViewById(R.id_2.pBarVideo);


            // Every album map must hold both media_url and mediaType. A missing key throws here.
            // An empty URL leaves the page blank.
            if (!post_album_arrlist.get(position).get("media_url").equals("")) {
                if (post_album_arrlist.get(position).get("mediaType").equals("IMAGE")) {
                    imgDisplay.setVisibility(View.VISIBLE);
                    try {

                        pBarVideo.setVisibility(View.VISIBLE);
                        RequestOptions options = RequestOptions.fitCenterTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                        Glide.with(mCtx).load(post_album_arrlist.get(position).get("media_url")).apply(options).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                // Returning false lets Glide handle the failure itself. The
                                // spinner stays visible because only onResourceReady hides it.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                pBarVideo.setVisibility(View.GONE);
                                // false lets Glide still place the drawable into imgDisplay.
                                return false;
                            }
                        }).into(imgDisplay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (post_album_arrlist.get(position).get("mediaType").equals("VIDEO")) {
                    imgDisplay.setVisibility(View.GONE);
                    pBarVideo.setVisibility(View.VISIBLE);
                }
            }

            imgVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            imgDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((post_album_arrlist.get(0).get("media_url") != null) && !post_album_arrlist.get(0).get("media_url").equals("")) {
                        Intent is = new Intent(ActivityPostDetails.this, ActivityShowFullImage.class);
                        is.putExtra("photo", post_album_arrlist.get(position).get("media_url"));
                        startActivity(is);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }
            });


            // Every instantiated page overwrites this tag, so it holds the last instantiated
            // position.
            container.setTag(position);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public int getCount() {
            return post_album_arrlist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }
    }

    @Override
    public void onClickReply(final int position_from_adapter, final String name, final String userId, final String commentUserName) {

        rlCommentReply.setVisibility(View.VISIBLE);
        Log.e("username}}", "username}}" + name);
        Log.e("userId}}", "userId}}" + userId);
        edText.setText("");
        // A reply starts a fresh tag list that holds only the replied user. The text box is
        // cleared and seeded with "@name " to match.
        listTaggedFriends = new ArrayList<>();
        txtReplyName.setText(getString(R.string.noti_10) + commentUserName);
        edText.append("@" + name + " ");
        // Focus moves to the box so the user can type right after the mention.
        edText.requestFocus();
        TagUserGetSet objTaggedFriends;
        objTaggedFriends = new TagUserGetSet();
        objTaggedFriends.setUserName(name);
        objTaggedFriends.setUserId(userId);
        listTaggedFriends.add(objTaggedFriends);


    }

}
