/*
 * Displays a list of media entries, each a map with "media_url" and "mediaType" keys, as rows that
 * show either an image loaded through Glide or a looping VideoView. The activity passed in is used
 * to inflate rows, to run Glide requests and to start the full-image screen, so it must stay alive
 * while the list is shown. Each bind reads the entry at the bound position and hides whichever of
 * the image or video view does not apply. It also attaches a tap handler that opens image entries
 * in ActivityShowFullImage.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.fenranix.ActivityShowFullImage;
import com.fenranix.R;
import com.utils.ProportionalImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Activity ctx;
    /**
     * Every entry must carry both keys as non-null strings, since each bind and each tap calls
     * equals on them directly.
     */
    private ArrayList<HashMap<String, String>> post_album_arrlist;

    /**
     * The list is kept by reference, so later changes to it appear after the RecyclerView is
     * notified.
     */
    public RecycleAdapter(Activity ctx,ArrayList<HashMap<String, String>> post_album_arrlist) {
        this.ctx = ctx;
        this.post_album_arrlist = post_album_arrlist;
        Log.e("post_album_arrlist????","????"+this.post_album_arrlist.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.layout_image_display, parent, false);
        return new PostViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        PostViewHolder holder1 = (PostViewHolder) holder;
        // Marking the holder non-recyclable stops RecyclerView from reusing this row for another
        // position, so the video player and the listeners set below stay with this entry.
        holder1.setIsRecyclable(false);
        Log.e("getMediaUrl????","????"+post_album_arrlist.get(position).get("media_url"));
        Log.e("getMediaType????","????"+post_album_arrlist.get(position).get("mediaType"));
        // An empty media URL loads nothing and leaves both views with the visibility the layout
        // gave them; only the tap handler is attached.
        if(!post_album_arrlist.get(position).get("media_url").equals("")) {
            // Types are matched exactly, so any other value, for example "image" in lowercase,
            // also loads nothing.
            if (post_album_arrlist.get(position).get("mediaType").equals("IMAGE")) {
                holder1.imgDisplay.setVisibility(View.VISIBLE);
                holder1.videoView.setVisibility(View.GONE);
                try {
                    // fitCenterTransform scales the picture to fit inside the view without
                    // cropping, and AUTOMATIC lets Glide choose what to keep in the disk cache
                    // based on where the data came from.
                    RequestOptions requestOptions = RequestOptions
                            .fitCenterTransform()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    Glide.with(ctx)
                            .load(post_album_arrlist.get(position).get("media_url"))
                            .apply(requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder1.imgDisplay);
                } catch (Exception e) {
                    // Exceptions thrown while the request is being set up are only printed, which
                    // leaves the image view blank.
                    e.printStackTrace();
                }
            } else if (post_album_arrlist.get(position).get("mediaType").equals("VIDEO")) {
                holder1.imgDisplay.setVisibility(View.GONE);
                holder1.videoView.setVisibility(View.VISIBLE);
                // The progress bar stays visible until the player reports a video size, and the
                // listener below hides it then.
                holder1.pBarVideo.setVisibility(View.VISIBLE);
                holder1.videoView.setVideoURI(Uri.parse(post_album_arrlist.get(position).get("media_url")));
                holder1.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        // Playback starts as soon as the media is prepared, with no user action.
                        mp.start();

                        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {
                                // The first size report means frames can be decoded, so the
                                // spinner is hidden and start is called again; calling start on a
                                // player that is already playing has no effect.
                                holder1.pBarVideo.setVisibility(View.GONE);
                                mp.start();
                            }
                        });
                    }
                });
                // Restart on completion so the video loops
                holder1.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.start();
                    }
                });
            }
        }
        // The handler is set on every row but acts only for a non-empty URL of type "IMAGE"; on
        // video rows the image view is GONE and cannot be tapped.
        holder1.imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!post_album_arrlist.get(position).get("media_url").equals("")){
                    if(post_album_arrlist.get(position).get("mediaType").equals("IMAGE")){
                        Intent imageIntent = new Intent(ctx, ActivityShowFullImage.class);
                        // The URL itself, not the position, is passed to the full-image screen
                        // under the "photo" extra.
                        imageIntent.putExtra("photo", post_album_arrlist.get(position).get("media_url"));
                        ctx.startActivity(imageIntent);
                        // overridePendingTransition has to follow startActivity so that the slide
                        // animation applies to this launch.
                        ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return post_album_arrlist.size();
    }

    /**
     * Holds the image, video and progress views of one row, looked up once by id when the row is
     * inflated.
     */
    private class PostViewHolder extends RecyclerView.ViewHolder{
        private ProportionalImageView imgDisplay;
        private VideoView videoView;
        private ProgressBar pBarVideo;

        public PostViewHolder(View itemView) {
            super(itemView);
            initializeViews(itemView);
        }

        private void initializeViews(View itemView) {
            imgDisplay = itemView.findViewById(R.id.show_img);
            videoView = itemView.findViewById(R.id.videoView);
            pBarVideo = itemView.findViewById(R.id.pBarVideo);

        }
    }

}
