/*
 * An ArrayAdapter shows TagUserGetSet rows with a full name, a user name and a round avatar loaded
 * through Glide. The constructor copies the given users into _listFriends, and the filter always
 * searches that copy. publishResults clears the adapter's own list and refills it with the
 * matches, so the full set survives any number of queries. convertResultToString turns a picked
 * result into its user name.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.models.TagUserGetSet;
import com.fenranix.R;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapters extends ArrayAdapter<TagUserGetSet> {

    private List<TagUserGetSet> _listFriends;
    private Context _act;
    private LayoutInflater layoutInflater;

    public FriendsAdapters(Activity act, int resource, List<TagUserGetSet> _listFriends) {
        super(act, resource, _listFriends);

        // The copy is needed because ArrayAdapter stores the passed list as its own storage, and
        // publishResults clears that storage. Without the copy, one query would empty the filter's
        // source.
        this._listFriends = new ArrayList<>(_listFriends.size());
        this._listFriends.addAll(_listFriends);
        _act = act;

        layoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder viewHolder;

        View v = convertView;
        // reuse views

        if (v == null) {
            viewHolder = new Holder();

            v = layoutInflater.inflate(R.layout.layout_tag_friends_in_desc_item, null);

            viewHolder.txtFullName = v.findViewById(R.id.txtFullName);
            viewHolder.txtUserName = v.findViewById(R.id.txtUserName);
            viewHolder.imgUser = v.findViewById(R.id.imgUser);
            // The drawable from the freshly inflated layout is saved once per row view, so rows
            // without an image URL can be reset to it after recycling.
            viewHolder.defaultImg = viewHolder.imgUser.getDrawable();

            v.setTag(viewHolder);
        } else {
            viewHolder = (Holder) v.getTag();
        }


        // Reads the adapter's current, possibly filtered list, so the position counts within the
        // matches rather than within _listFriends.
        final TagUserGetSet users = getItem(position);

        viewHolder.txtFullName.setText(users.getUserFullname());
        viewHolder.txtUserName.setText(users.getUserName());

        // An empty image URL skips loading and shows the inflated image.
        if (!users.getUserImg().equals("")) {
            try {
                // The request is decoded at 100 by 100 pixels, cropped to a circle, and cached on
                // disk with Glide's automatic strategy.
                RequestOptions options = RequestOptions.fitCenterTransform()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .apply(RequestOptions.circleCropTransform())
                        .override(100, 100);

                // Loading into an ImageView replaces any earlier Glide request on that view, so a
                // recycled row does not receive an image meant for its old position.
                Glide.with(_act)
                        .load(users.getUserImg())
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(viewHolder.imgUser);

            } catch (Exception e) {
                e.printStackTrace();
        }
    } else {
            // Clearing cancels a pending load on this recycled view before the default drawable is
            // set. Without it, a late image from an earlier user could overwrite the default.
            Glide.with(_act).clear(viewHolder.imgUser);
            viewHolder.imgUser.setImageDrawable(viewHolder.defaultImg);
        }

        return v;
    }

    private Filter mFilter = new Filter() {


        // The user name, not the full name, is the text produced for a picked result.
        public String convertResultToString(Object resultValue) {
            TagUserGetSet customer = (TagUserGetSet) resultValue;

            Log.e("getUserFullname:::", ":::" + customer.getUserName());

            return customer.getUserName();
        }


        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults filterResults = new Filter.FilterResults();
            // A null constraint leaves values null and count 0, so publishResults ends with an
            // empty list.
            if (constraint != null) {
                ArrayList<TagUserGetSet> tempFriendList = new ArrayList<TagUserGetSet>();

                for (TagUserGetSet customer : _listFriends) {
                    // Only the user name is matched, ignoring case: the query "ann" matches the
                    // user name "JoAnne".
                    if (customer.getUserName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        Log.e("customer::", "::" + customer);
                        tempFriendList.add(customer);
                    }
                }

                filterResults.values = tempFriendList;
                filterResults.count = tempFriendList.size();
            }

            return filterResults;
        }


        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {


            // The adapter's list is cleared first, so a query with no matches leaves no rows.
            clear();
            if (results != null && results.count > 0) {
                Log.e("values:::", ":::" + results.values);

                addAll((ArrayList<TagUserGetSet>) results.values);
            } else {
                // With no matches, observers receive an invalidation and then a change notice.
                notifyDataSetInvalidated();
            }
            notifyDataSetChanged();
        }
    };


    @Override
    public Filter getFilter() {
        return mFilter;
    }


    /**
     * All rows share one view type. Each bind sets or resets the image, so content such as the
     * image never shows under another friend.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Cached in each row's tag. defaultImg belongs to its row view, not to a user.
     */
    class Holder {
        TextView txtFullName;
        TextView txtUserName;
        private ImageView imgUser;
        private Drawable defaultImg;
    }
}
