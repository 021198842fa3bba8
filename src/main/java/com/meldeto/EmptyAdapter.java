/*
 * A RecyclerView adapter that always reports exactly one row, inflated from layout_empty, whose
 * TextView shows the string given to the String constructor. The Context constructor leaves that
 * string at its empty default.
 */
package com.meldeto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranix.R;

public class EmptyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Context ctx;
    private String value = "";

    public EmptyAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public EmptyAdapter(String value) {
        this.value = value;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so layout params come from the RecyclerView, and attachToRoot is
        // false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_empty, parent, false);
        return new PostViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostViewHolder postHolder = (PostViewHolder) holder;

        postHolder.txtNoPost.setText(value);

        // Marks this holder as not recyclable, so RecyclerView does not reuse it for another
        // position.
        postHolder.setIsRecyclable(false);

    }

    @Override
    public int getItemCount() {
        // The count does not depend on value: one row is shown even when the text is empty.
        return 1;
    }

//--------------------ViewHolder---------------------//

    private class PostViewHolder extends RecyclerView.ViewHolder {
        private TextView txtNoPost;

        public PostViewHolder(View itemView) {
            super(itemView);

            initializeViews(itemView);

            setTypeFace();
        }

        private void setTypeFace() {
        }

        private void initializeViews(View itemView) {
            txtNoPost = itemView.findViewById(R.id.txtNoPost);

        }
    }
}
