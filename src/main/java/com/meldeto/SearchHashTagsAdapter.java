/*
 * Lists hashtag search results. Each row shows the tag without its first character and the post
 * count followed by one of two string resources, chosen by whether the count is exactly "1".
 * Tapping a row opens ActivityPostsListing for that tag and passes the full tag text. Fonts are
 * loaded from the app's assets once per adapter and applied to each row's text views when its
 * holder is built.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.models.HashTagPostGetSet;
import com.fenranix.ActivityPostsListing;
import com.fenranix.R;

import java.util.List;

public class SearchHashTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity ctx;
    private List<HashTagPostGetSet> listPostTags;
    /**
     * Highest position animated so far by setAnimation; starting at -1 makes position 0 count as
     * new.
     */
    private int lastPosition = -1;
    private Typeface typeLatoBold, typeLatoRegular;

    public SearchHashTagsAdapter(Activity ctx, List<HashTagPostGetSet> listPostTags) {
        this.ctx = ctx;
        this.listPostTags = listPostTags;
        // createFromAsset reads the font file while the adapter is built and throws if the asset
        // cannot be found, so both files must be present under assets/fonts.
        typeLatoBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_posts_search_items, parent, false);
        return new PostViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        PostViewHolder holder1 = (PostViewHolder) holder;
        // Non-recyclable rows are bound once and never handed to another position.
        holder1.setIsRecyclable(false);
        Log.e("getTagName::", "::" + listPostTags.get(position).getTagName());
        Log.e("getCount::", "::" + listPostTags.get(position).getCount());
        // Drop the leading '#' from the tag
        String tagName = listPostTags.get(position).getTagName().substring(1);
        // An empty tag name makes substring(1) throw, so every tag needs at least one character;
        // "#travel" shows as "travel".
        holder1.txtPostName.setText(tagName);
        // The count arrives as a string and is compared as text, so "1" selects text_busca6 while
        // "2" or "01" select text_busca5; the resource text is appended directly, with no space
        // added.
        if (listPostTags.get(position).getCount().equals("1")) {
            holder1.txtPostCount.setText(listPostTags.get(position).getCount() + ctx.getString(R.string.text_busca6));

        } else {
            holder1.txtPostCount.setText(listPostTags.get(position).getCount() + ctx.getString(R.string.text_busca5));
        }

        holder1.rLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("hashtagId:::", ":::" + listPostTags.get(position).getHashtagId());
                Intent intent = new Intent(ctx, ActivityPostsListing.class);
                // fromSearch is sent as the string "false", not as a boolean, and count is left
                // empty; hashtag and hashtagName both carry the tag with its first character kept.
                intent.putExtra("fromSearch","false");
                intent.putExtra("hashtag", listPostTags.get(position).getTagName());
                intent.putExtra("hashtagName", listPostTags.get(position).getTagName());
                intent.putExtra("count", "");
                ctx.startActivity(intent);
                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

            }
        });
    }

    /**
     * Slides a row in from the left only when its position is beyond every one animated before, so
     * scrolling back does not replay it; after position 5, a bind at position 3 is skipped.
     */
    private void setAnimation(RelativeLayout rLayoutMain, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(ctx, android.R.anim.slide_in_left);
            rLayoutMain.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        Log.e("getItemCount::", "::" + listPostTags.size());
        return listPostTags.size();
    }

    private class PostViewHolder extends RecyclerView.ViewHolder {
        private TextView txtPostName;
        private TextView txtPostCount;
        private RelativeLayout rLayoutMain;

        public PostViewHolder(View itemView) {
            super(itemView);
            initializeViews(itemView);
            setTypeFace();
        }

        private void initializeViews(View itemView) {
            txtPostName = itemView.findViewById(R.id.txtPostName);
            txtPostCount = itemView.findViewById(R.id.txtPostCount);
            rLayoutMain = itemView.findViewById(R.id.rLayoutMain);
            TextView textView2 = (TextView) itemView.findViewById(R.id.txtPostName);
        }

        /**
         * Both text views use the regular font.
         */
        private void setTypeFace() {
            txtPostName.setTypeface(typeLatoRegular);
            txtPostCount.setTypeface(typeLatoRegular);
        }
    }

}
