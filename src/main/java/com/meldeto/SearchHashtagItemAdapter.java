/*
 * Shows up to ten hashtag names as tappable text, each without its first character, in the bold
 * font loaded from assets. Tapping a name opens ActivityPostsListing and passes the full tag as
 * both the hashtag and hashtagName extras, with fromSearch set to "false" and an empty count.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.models.HashTagPostGetSet;
import com.fenranix.ActivityPostsListing;
import com.fenranix.R;

import java.util.List;

public class SearchHashtagItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity ctx;
    private List<HashTagPostGetSet> listPostTags;
    private int lastPosition = -1;
    private Typeface typeLatoBold, typeLatoRegular;

    public SearchHashtagItemAdapter(Activity ctx, List<HashTagPostGetSet> listPostTags) {
        this.ctx = ctx;
        this.listPostTags = listPostTags;
        typeLatoBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_hashtag_items, parent, false);
        return new PostViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        PostViewHolder holder1 = (PostViewHolder) holder;
        // Non-recyclable rows keep their click listener bound to the position they were first
        // bound for.
        holder1.setIsRecyclable(false);
        Log.e("getTagName::", "::" + listPostTags.get(position).getTagName());
        Log.e("getCount::", "::" + listPostTags.get(position).getCount());
        // Taking the substring from 1 to the full length drops only the first character, so
        // "#food" shows as "food"; an empty tag name throws here.
        holder1.txtPostName.setText(listPostTags.get(position).getTagName().substring(1, listPostTags.get(position).getTagName().length()));

        // Only the text view takes taps, not the rest of the row.
        holder1.txtPostName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("hashtagId:::", ":::" + listPostTags.get(position).getHashtagId());
                Intent intent = new Intent(ctx, ActivityPostsListing.class);
                intent.putExtra("fromSearch","false");
                intent.putExtra("hashtag", listPostTags.get(position).getTagName());
                intent.putExtra("hashtagName", listPostTags.get(position).getTagName());
                intent.putExtra("count", "");
                ctx.startActivity(intent);
                ctx.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

            }
        });
    }

    @Override
    public int getItemCount() {
        Log.e("getItemCount::", "::" + listPostTags.size());
        // Show at most ten tags
        if (listPostTags.size() > 10) {
            // Positions 10 and above are never bound even though the list keeps them; with 14 tags
            // only the first 10 appear.
            return 10;
        } else {
            return listPostTags.size();
        }
    }

    private class PostViewHolder extends RecyclerView.ViewHolder {
        private TextView txtPostName;

        public PostViewHolder(View itemView) {
            super(itemView);
            initializeViews(itemView);
            setTypeFace();
        }

        private void initializeViews(View itemView) {
            txtPostName = itemView.findViewById(R.id.txtPostName);
        }

        /**
         * This view uses the bold font.
         */
        private void setTypeFace() {
            txtPostName.setTypeface(typeLatoBold);
        }
    }

}
