/*
 * Shows a list of location strings as single text rows, reusing offered views through a holder
 * kept in the view tag. getItem and getItemId both return the position, so the string itself can
 * only be read from the list passed in.
 */
package com.meldeto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenranix.R;

import java.util.ArrayList;

public class SelectLocAdapter extends BaseAdapter {
    private ArrayList<String> predictionsArr;
    private Context mCtx;

    public SelectLocAdapter(Context mCtx, ArrayList<String> predictionsArr) {
        this.mCtx = mCtx;
        this.predictionsArr = predictionsArr;
    }

    @Override
    public int getCount() {
        return predictionsArr.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with the parent and attachToRoot set to false gives the row layout params
            // suited to the list while leaving attachment to the list itself.
            convertView = mInflater.inflate(R.layout.layout_select_loc_item, parent, false);
            holder = new Holder();
            holder.txtLoc = convertView.findViewById(R.id.txtLoc);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Padding is reapplied on every bind in raw pixels, 15 on the left and 20 at the top and
        // bottom, so it does not scale with screen density.
        holder.txtLoc.setPadding(15, 20, 0, 20);
        holder.txtLoc.setText(predictionsArr.get(position));
        return convertView;
    }

    class Holder {
        private TextView txtLoc;
    }
}
