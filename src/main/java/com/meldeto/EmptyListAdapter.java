/*
 * A ListView adapter that always reports one row, built from layout_list_empty.
 */
package com.meldeto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenranix.R;

public class EmptyListAdapter extends BaseAdapter{

    private Context context;

    public EmptyListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // convertView is ignored, so a new view is inflated on every call. With a null root, the
        // attachToRoot flag has no effect.
        v = inflater.inflate(R.layout.layout_list_empty, null, true);

        return v;
    }
}
