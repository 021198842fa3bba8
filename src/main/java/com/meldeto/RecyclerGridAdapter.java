/*
 * Lays out user posts as grid tiles, each showing one thumbnail from the post's media list plus
 * album and video markers chosen by the post type. Tile size comes from the heightAndWidth field
 * of SearchFragmentNew.getInstance(), so that fragment must be reachable before any bind.
 * Thumbnails go through one helper that loads a fitted image of at most 300 by 300 pixels through
 * Glide on the application context. Tapping a tile sets a pause flag on the HomeFragment instance,
 * pauses Glide requests and opens ActivityPostDetails for that post. updateItems swaps in a new
 * list and rebinds everything.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalnevan.HomeFragment;
import com.zalnevan.SearchFragmentNew;
import com.models.UserPostsGetSet;
import com.fenranix.ActivityPostDetails;
import com.fenranix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecyclerGridAdapter extends RecyclerView.Adapter<RecyclerGridAdapter.ViewHolder> {
    private Activity act;
    private List<UserPostsGetSet> listUserPostsFinal;
    /**
     * Rebuilt on every bind; the same params object sizes both the grid image and its container.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * This field is shared by all binds and is replaced on every bind. A post with a null media
     * list gets an empty list.
     */
    private ArrayList<HashMap<String, String>> post_album_arrlist;

    public RecyclerGridAdapter(Activity act, List<UserPostsGetSet> listUserPosts) {
        this.act = act;
        this.listUserPostsFinal = listUserPosts;
    }

    /**
     * Replaces the list reference instead of merging into it, then rebinds every visible tile; the
     * new list must not be null, since getItemCount calls size on it.
     */
    public void updateItems(List<UserPostsGetSet> listUserPostsFinal) {
        this.listUserPostsFinal = listUserPostsFinal;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(act).inflate(R.layout.layout_recycler_grid_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Width is heightAndWidth and height is ten pixels less, so a value of 360 gives a tile of
        // 360 by 350.
        layoutParams = new RelativeLayout.LayoutParams(SearchFragmentNew.getInstance().heightAndWidth, (SearchFragmentNew.getInstance().heightAndWidth - 10));
        holder.imgGrid.setLayoutParams(layoutParams);
        holder.rlImg.setLayoutParams(layoutParams);

        // Post types are matched exactly against "IMAGE", "ALBUM" and "VIDEO"; any other type
        // leaves the thumbnail and both markers as the recycled holder last had them.
        if (listUserPostsFinal.get(position).getPost_type().equals("IMAGE")) {
            holder.imgVideo.setVisibility(View.GONE);
            holder.imgAlbum.setVisibility(View.GONE);
            if (listUserPostsFinal.get(position).getArray_post_img() != null) {
                post_album_arrlist = listUserPostsFinal.get(position).getArray_post_img();
            } else {
                post_album_arrlist = new ArrayList<>();
                // Clearing cancels any pending load into this recycled view and removes the image
                // it showed for an earlier post.
                Glide.with(act.getApplicationContext()).clear(holder.imgGrid);
            }
            try {
                // With an empty media list get(0) throws IndexOutOfBoundsException, which is
                // caught and printed, so the tile stays cleared.
                showPostImage(post_album_arrlist.get(0).get("media_thumb"),holder.imgGrid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (listUserPostsFinal.get(position).getPost_type().equals("ALBUM")) {
            // Album tiles always show imgAlbum; the loop below decides the video marker item by
            // item.
            holder.imgAlbum.setVisibility(View.VISIBLE);

            if (listUserPostsFinal.get(position).getArray_post_img() != null) {
                post_album_arrlist = listUserPostsFinal.get(position).getArray_post_img();
            } else {
                post_album_arrlist = new ArrayList<>();
                Glide.with(act.getApplicationContext()).clear(holder.imgGrid);
            }
            // Each media item overwrites the previous thumbnail request and the video marker, so
            // the last item with a recognised type decides the final state; for items [IMAGE,
            // VIDEO] the tile ends with the VIDEO item's thumbnail and the video marker shown.
            for (int i = 0; i < post_album_arrlist.size(); i++) {
                if (post_album_arrlist.get(i).get("mediaType").equals("VIDEO")) {
                    try {
                        showPostImage(post_album_arrlist.get(i).get("media_thumb"),holder.imgGrid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.imgVideo.setVisibility(View.VISIBLE);
                } else if (post_album_arrlist.get(i).get("mediaType").equals("IMAGE")) {
                    holder.imgVideo.setVisibility(View.GONE);
                    try {
                        showPostImage(post_album_arrlist.get(0).get("media_thumb"),holder.imgGrid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (listUserPostsFinal.get(position).getPost_type().equals("VIDEO")) {
            if (listUserPostsFinal.get(position).getArray_post_img() != null) {
                post_album_arrlist = listUserPostsFinal.get(position).getArray_post_img();
            } else {
                post_album_arrlist = new ArrayList<>();
                Glide.with(act.getApplicationContext()).clear(holder.imgGrid);
            }
            // Video tiles show the play marker and hide the album one.
            holder.imgVideo.setVisibility(View.VISIBLE);
            holder.imgAlbum.setVisibility(View.GONE);
            try {
                showPostImage(post_album_arrlist.get(0).get("media_thumb"),holder.imgGrid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        holder.rlImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The pause flag and pauseRequests both run before the details screen opens;
                    // any exception from either is printed, and navigation still goes ahead.
                    HomeFragment.getInstance().pauseFlag = 1;
                    Glide.with(act.getApplicationContext()).pauseRequests();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent postDetails = new Intent(act, ActivityPostDetails.class);
                // The post id and its author's user id travel as extras, and "fromClass" is set to
                // "homeScreen".
                postDetails.putExtra("postId", listUserPostsFinal.get(position).getPostId());
                postDetails.putExtra("AutorpostId", listUserPostsFinal.get(position).getUser_id());
                postDetails.putExtra("fromClass", "homeScreen");
                act.startActivity(postDetails);
                act.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

        Log.e("position}}}}", "position}}}}" + position);
    }

    /**
     * RESOURCE caches only the decoded, transformed result, and override(300,300) limits the
     * decoded size to fit within 300 by 300 pixels, whatever the tile size; the application
     * context ties the load to the app rather than to the activity's lifecycle.
     */
    private void showPostImage(String imgUrl, ImageView imageView) {
        RequestOptions requestOptions = RequestOptions
                .fitCenterTransform()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(300,300);
        Glide.with(act.getApplicationContext())
                .load(imgUrl)
                .apply(requestOptions)
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        return listUserPostsFinal.size();
    }

    /**
     * Holds the thumbnail, the album and video marker views and the clickable container of one
     * tile.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgGrid,imgAlbum,imgVideo;
        private RelativeLayout rlImg;

        public ViewHolder(View itemView) {
            super(itemView);
            uiInitialize(itemView);
        }

        private void uiInitialize(View itemView) {
            imgGrid = itemView.findViewById(R.id.imgGrid);
            imgAlbum = itemView.findViewById(R.id.imgAlbum);
            imgVideo = itemView.findViewById(R.id.imgVideo);
            rlImg = itemView.findViewById(R.id.rlImg);
        }
    }

}
