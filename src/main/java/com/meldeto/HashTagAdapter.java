/*
 * An ArrayAdapter shows one HashTagGetSet tag name per row, with a filter that matches tag names
 * by substring and ignores case. The constructor copies the given tags into _listFriends, which
 * the filter searches. publishResults clears the adapter's own list and refills it with the
 * matches. convertResultToString gives the picked tag name without its first character.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.models.HashTagGetSet;
import com.fenranix.R;

import java.util.ArrayList;
import java.util.List;

public class HashTagAdapter extends ArrayAdapter<HashTagGetSet> {

    private List<HashTagGetSet> _listFriends;
    private Context _act;
    private LayoutInflater layoutInflater;

    public HashTagAdapter(Activity act, int resource, List<HashTagGetSet> _listFriends) {
        super(act, resource, _listFriends);

        // This separate copy keeps the filter's source intact when publishResults clears the list
        // that ArrayAdapter stores.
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

            v = layoutInflater.inflate(R.layout.layout_hash_tag_items, null);

            viewHolder.txtHashTag = v.findViewById(R.id.txtHashTag);

            v.setTag(viewHolder);
        } else {
            viewHolder = (Holder) v.getTag();
        }


        // The item comes from the current filtered list, so positions count within the matches.
        final HashTagGetSet hashTag = getItem(position);

        viewHolder.txtHashTag.setText(hashTag.getTagName());


        return v;
    }

    private Filter mFilter = new Filter() {


        public String convertResultToString(Object resultValue) {
            HashTagGetSet customer = (HashTagGetSet) resultValue;

            Log.e("getUserFullname:::", ":::" + customer.getTagName());

            // Drops the first character, so a tag named "#food" yields "food". A tag name must
            // have at least one character, or substring throws.
            return customer.getTagName().substring(1, customer.getTagName().length());
        }


        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults filterResults = new Filter.FilterResults();
            // A null constraint returns count 0 and no values, which empties the list in
            // publishResults.
            if (constraint != null) {
                ArrayList<HashTagGetSet> tempFriendList = new ArrayList<>();

                for (HashTagGetSet customer : _listFriends) {
                    // The whole tag name is matched, first character included, so the query "#fo"
                    // matches "#food".
                    if (customer.getTagName().toLowerCase().contains(constraint.toString().toLowerCase())) {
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


            // Clear comes before refill, so rows from an earlier query never remain alongside new
            // matches.
            clear();
            if (results != null && results.count > 0) {
                Log.e("values:::", ":::" + results.values);

                addAll((ArrayList<HashTagGetSet>) results.values);
            } else {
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
     * All rows share one layout, so a single view type lets any row be recycled.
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
     * Holds the row's TextView in its tag, so findViewById runs once for each inflated row.
     */
    class Holder {
        TextView txtHashTag;
    }
}
