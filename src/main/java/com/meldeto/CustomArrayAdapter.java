/*
 * A list adapter shows strings one per row and narrows them by case-insensitive substring match.
 * The constructor keeps the given list as both the shown list (cities) and the filter's source
 * (cities_orignal). performFiltering builds a new list from the source, and publishResults swaps
 * that list in as the shown list and redraws. When the shown list is empty, getCount sets the text
 * of the static txtCancel views on ActivitySelectCompany and ActivitySelectSchool to "Add".
 */
package com.meldeto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fenranix.ActivitySelectCompany;
import com.fenranix.ActivitySelectSchool;
import com.fenranix.R;

import java.util.ArrayList;
import java.util.List;

public class CustomArrayAdapter extends BaseAdapter implements Filterable {

    private List<String> cities;
    private Context context;

    private static String getCityName = "";

    private LayoutInflater inflater = null;

    private List<String> cities_orignal;

    private String[] _cities;

    public CustomArrayAdapter(Context context, List<String> cities) {
        this.context = context;
        this.cities = new ArrayList<>();
        // The caller's list object itself becomes the shown list, so the ArrayList made on the
        // line above is dropped and later changes to the caller's list appear here.
        this.cities = cities;
        // Until the first publishResults, the source and the shown list are the same object; after
        // that, cities points to the filter's result and this field keeps the full list.
        cities_orignal = this.cities;

        Log.e("cities.size()::", "::" + cities.size());
        Log.e("cities_orignal.size()::", "::" + cities_orignal.size());
    }

    @Override
    public int getCount() {
        //to display the cities count

        if (cities.size() == 0) {
            // Each activity has its own try block, so a failure while updating the first label
            // still lets the second one update.
            try {
                if (ActivitySelectCompany.txtCancel != null) {
                    ActivitySelectCompany.txtCancel.setText("Add");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (ActivitySelectSchool.txtCancel != null) {
                    ActivitySelectSchool.txtCancel.setText("Add");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cities.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer, not the city string at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        //to get the item position
        return i;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup parent) {
        //provide the view


        ViewHolder holder;//this holds the views of the row

        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (v == null) {
            holder = new ViewHolder();

            // The row is inflated with no parent, so convertView is the only path by which rows
            // are reused.
            v = mInflater.inflate(R.layout.layout_select_loc_item, null);


            holder.txtSchool = v.findViewById(R.id.txtLoc);


            v.setTag(holder);
        } else {

            //if the view is already created
            holder = (ViewHolder) v.getTag();
        }

        // The text is set for both fresh and recycled rows, so a reused row never keeps the
        // previous city.
        holder.txtSchool.setText(cities.get(pos));
        return v;
    }


    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            @Override
            @SuppressLint("DefaultLocale")
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults result = new FilterResults();

                ArrayList<String> tempFriendList = new ArrayList<>();

                // If no source list is set, a copy of the shown list becomes the source.
                if (cities_orignal == null) {
                    cities_orignal = new ArrayList<>(cities);
                }

                if (constraint != null && constraint.length() != 0) {
                    //Filter the array based on whatever was entered in the search box
                    Log.e("constraint::", "::" + constraint);
                    Log.e("cities_orignal::", "::" + cities_orignal.toString());

                    // Both sides are lower-cased, so the match ignores case: the query "par"
                    // matches "Paris" because "paris" contains "par".
                    String filterPattern = constraint.toString().toLowerCase();

                    for (int i = 0; i < cities_orignal.size(); i++) {
                        String data = cities_orignal.get(i);
                        Log.e("data::", "::" + data);
                        // Null entries are skipped and never match.
                        if (data != null) {
                            if (data.toLowerCase().contains(filterPattern.toString())) {
                                tempFriendList.add(cities_orignal.get(i));
                            }
                        }

                    }
                    result.count = tempFriendList.size();
                    result.values = tempFriendList;


                } else {

                    // A null or empty query returns the source list object itself, which restores
                    // every city.
                    result.count = cities_orignal.size();
                    result.values = cities_orignal;

                }

                return result;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                //Now we have to inform the adapter about the new list filtered


                cities = (ArrayList<String>) results.values;

                notifyDataSetChanged();
            }
        };

        return filter;


    }

    /**
     * Stored in the row's tag, so findViewById runs once for each inflated row rather than on
     * every bind.
     */
    private class ViewHolder {

        TextView txtSchool;
    }
}
