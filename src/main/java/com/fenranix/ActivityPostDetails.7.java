package com.fenranix;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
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
import com.parse.ParseUser;
import com.utils.Config;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityPostDetails extends AppCompatActivity implements PostDetailInterface, OnPreparedListener, OnCompletionListener {

    private ProgressBar pBarVideo;
    private String getUser, getUserId, getTaggedUser, postId, clickString2, beforOneTaggedUsers;
    private ArrayList<HashMap<String, String>> taggedUsersInDesc_arraylist, taggedWithUsers_arraylist;
    private VideoView videoView2;
    private int position;
    public static ActivityPostDetails instance = null;
    public int setAdapter;
    public RelativeLayout telaload;
    public int hitApi;


    // Makes the tagged-user tail, the @mentions and the #hashtags of the text clickable.
    private CharSequence addTaggedUsers(final String txt) {
        SpannableStringBuilder mSpannableString = new SpannableStringBuilder(txt);
        // The tagged-user tail starts right after beforOneTaggedUsers, so that string must be a
        // prefix of txt. If it is longer than txt, substring throws; if it is equal, the span is
        // empty.
        int startC = beforOneTaggedUsers.length();
        int endC = txt.length();
        final String clickString = txt.substring(startC, endC);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.e("clickString:::", "::::" + clickString);
                getUser = clickString;
                Log.e("getUser:::", "::::" + getUser);

                // The first entry whose trimmed "name" equals the trimmed tail wins. The match
                // sets getTaggedUser and getUserId for the navigation below.
                if (taggedWithUsers_arraylist.size() > 0) {

                    for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
                        Log.e("getUser:::" + getUser, "::name::" + taggedWithUsers_arraylist.get(i).get("name"));
                        if (getUser.trim().equals(taggedWithUsers_arraylist.get(i).get("name").trim())) {
                            getTaggedUser = taggedWithUsers_arraylist.get(i).get("name");
                            getUserId = taggedWithUsers_arraylist.get(i).get("userId");
                            break;
                        }

                    }

                    if (getUserId.length() != 0) {
                        // Picks the screen by identity: your own profile when the id is the
                        // current Parse user's, otherwise another user's profile with empty image
                        // and position extras.
                        if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                            Intent i = new Intent(ActivityPostDetails.this, ActivityProfile.class);
                            i.putExtra("userId", getUserId);
                            startActivity(i);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        } else {
                            Intent i = new Intent(ActivityPostDetails.this, ActivityUserProfile.class);
                            i.putExtra("userId", getUserId);
                            i.putExtra("imgProfile", "");
                            i.putExtra("position", "");
                            startActivity(i);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }
                    }
                } else {
                    Toast.makeText(ActivityPostDetails.this, getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(com.fenranix.R.color.color_fenranix));
                ds.setUnderlineText(false);
            }
        };
        mSpannableString.setSpan(clickableSpan, startC, endC, 0);

        int startIndex = txt.indexOf("@");
        while (startIndex != -1) {
            // The end index includes the trailing space. When no space follows, indexOf gives -1,
            // so endIndex becomes 0 and the next check stretches the span to the end of the text.
            // For "hi @ana ok", '@' is at 3 and the space at 7, so the span covers 3 to 8, which
            // is "@ana ".
            int endIndex = txt.indexOf(" ", startIndex) + 1;

            if (endIndex - 1 == -1) {
                endIndex = txt.length();
            }
            if (startIndex >= endIndex) {
                break;
            }

            String clickString2 = txt.substring(startIndex, endIndex);
            clickString.substring(1, clickString.length());

            ClickableSpan clickableSpan3 = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Log.e("clickString2:::", ":::" + clickString2);

                    // Drops the leading '@'. The trailing space is removed by trim when comparing
                    // against "userName".
                    getUser = clickString2.substring(1, clickString2.length());

                    Log.e("getUser:::", ":::" + getUser);


                    if (taggedUsersInDesc_arraylist.size() > 0) {

                        for (int i = 0; i < taggedUsersInDesc_arraylist.size(); i++) {
                            Log.e("getUser::" + getUser, "::name::" + taggedUsersInDesc_arraylist.get(i).get("userName"));
                            if (getUser.trim().equals(taggedUsersInDesc_arraylist.get(i).get("userName").trim())) {
                                getTaggedUser = taggedUsersInDesc_arraylist.get(i).get("userName");
                                getUserId = taggedUsersInDesc_arraylist.get(i).get("userId");
                                break;
                            }
                        }
                        if (getUserId.length() != 0) {
                            if (getUserId.equals(ParseUser.getCurrentUser().getObjectId())) {
                                Intent i = new Intent(ActivityPostDetails.this, ActivityProfile.class);
                                i.putExtra("userId", getUserId);
                                startActivity(i);
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            } else {
                                Intent i = new Intent(ActivityPostDetails.this, ActivityUserProfile.class);
                                i.putExtra("userId", getUserId);
                                i.putExtra("imgProfile", "");
                                i.putExtra("position", "");
                                startActivity(i);
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            }
                        }
                    } else {
                        Toast.makeText(ActivityPostDetails.this, getString(R.string.text_perfil25), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(com.fenranix.R.color.color_fenranix));
                    ds.setUnderlineText(false);
                }
            };

            mSpannableString.setSpan(clickableSpan3, startIndex, endIndex, 0);
            // The next search starts after this span, so every '@' gets exactly one span and the
            // loop always moves forward.
            startIndex = txt.indexOf("@", endIndex);
        }

        int startIndex2 = txt.indexOf("#");
        while (startIndex2 != -1) {
            // Same bounds rule as for mentions: the span includes the following space, or runs to
            // the end of the text when there is none.
            int endIndex2 = txt.indexOf(" ", startIndex2) + 1;

            if (endIndex2 - 1 == -1) {
                endIndex2 = txt.length();
            }
            if (startIndex2 >= endIndex2) {
                break;
            }
            String clickString3 = txt.substring(startIndex2, endIndex2);

            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Log.e("clickString3:::", ":::" + clickString3);
                    Log.e("clickString::::", "::::" + clickString);
                    // Config.getPos and Config.getClass are set before the listing screen is
                    // opened.
                    Config.getPos = position;
                    Config.getClass = "home";

                    Intent intent = new Intent(ActivityPostDetails.this, ActivityPostsListing.class);
                    intent.putExtra("fromSearch", "false");
                    intent.putExtra("hashtag", clickString.toLowerCase());
                    intent.putExtra("hashtagName", clickString.toLowerCase());
                    intent.putExtra("count", "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);


                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(com.fenranix.R.color.color_fenranix));
                    ds.setUnderlineText(false);
                }
            };
            mSpannableString.setSpan(clickableSpan2, startIndex2, endIndex2, 0);
            // The next search resumes after this hashtag's span.
            startIndex2 = txt.indexOf("#", endIndex2);
        }

        return mSpannableString;
    }

    private void showPostImage(String url, ImageView imageView) {
        RequestOptions options = RequestOptions.fitCenterTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(this).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    private void showPostImagex(String url, ImageView imageView) {
        RequestOptions options = RequestOptions.fitCenterTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // This variant loads the video's still image. Only when that image is ready does it show
        // the video progress bar and start playback. If the image fails, playback never starts
        // from here.
        Glide.with(this).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                pBarVideo.setVisibility(View.VISIBLE);
                playVideo();
                // Returning false lets Glide still put the drawable into imageView and run the
                // cross-fade.
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Clears the static reference so it no longer points at this activity once it is
            // backed out of.
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opened with a "fromClass" extra, it just finishes and slides right. Without that extra,
        // it starts the home screen instead.
        if (getIntent().getStringExtra("fromClass") != null) {
            finish();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        } else {
            startActivity(new Intent(ActivityPostDetails.this, ActivityHome.class));
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hitApi is a one-shot flag. It is reset before fetching, so the post reloads only once
        // each time it is set to 1, with the loading overlay shown meanwhile.
        if (hitApi == 1) {
            hitApi = 0;
            telaload.setVisibility(View.VISIBLE);
            fetchPostDetails(postId);
        }
        if (setAdapter == 1) {
            setAdapter = 0;
        }

        try {
            // Resumes the video on every return to the screen. Any exception, including one when
            // videoView2 is still null, is only logged.
            videoView2.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
