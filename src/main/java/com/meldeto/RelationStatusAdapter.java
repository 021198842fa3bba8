/*
 * Fills a list of relationship-status choices, one text row with a radio button each, and checks
 * the row whose text matches ActivityEditProfile.userRelationshipStatus. The match is recomputed
 * on every getView call, so changing that static value and redrawing the list moves the check.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenranix.ActivityEditProfile;
import com.fenranix.R;

public class RelationStatusAdapter extends BaseAdapter {
    int selectedIndex = -1;
    private String[] arrayRelationStatus;
    private Context _ctx;

    public RelationStatusAdapter(Activity ctx, String[] arrayRelationStatus, String txtPrivacyStart) {
        this._ctx = ctx;
        this.arrayRelationStatus = arrayRelationStatus;
    }

    @Override
    public int getCount() {
        return arrayRelationStatus.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the status string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated only when no reusable view is offered; the holder stored as the
        // tag saves the id lookups when a view is reused.
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater mInflater = (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.layout_relationship_status_items, null, true);
            holder.txtRelationStatus = convertView.findViewById(R.id.txtRelationStatus);
            holder.radioRelationStatus = convertView.findViewById(R.id.radioRelationStatus);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.txtRelationStatus.setText(arrayRelationStatus[position]);
        Log.e("userRelationshipStatus::","userRelationshipStatus::"+ActivityEditProfile.userRelationshipStatus);
        // Check the row matching the user's current relationship status
        if(ActivityEditProfile.userRelationshipStatus.trim().equals(holder.txtRelationStatus.getText().toString().trim())){
            // Both sides are trimmed before comparing, so "Single " matches "Single", but the case
            // must agree exactly.
            holder.radioRelationStatus.setChecked(true);
        }else{
            // Unchecking explicitly is needed because a reused row may still carry the check from
            // the position it showed before.
            holder.radioRelationStatus.setChecked(false);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Together with getItemViewType, this gives each position its own view type, so a
        // convertView is only offered back to the same position.
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setSelectedIndex(int ind) {
        selectedIndex = ind;

    }

    /**
     * Caches the two child views of one row.
     */
    class Holder {
        private TextView txtRelationStatus;
        private RadioButton radioRelationStatus;
    }
}
