/*
 * Shows a list of User records, each row giving the name, user name and email in three text views.
 * Rows keep a holder in the view tag, so recycled views skip the layout lookups.
 */
package com.meldeto;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.models.User;
import com.fenranix.R;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
	
	/**
	 * Variable Declare
	 */
	private List<User> listUsersData;
	private Context _ctx;

	/**
	 * Constructor of the class 
	 */
	public UserListAdapter(Context ctx, List<User> listUsers) {
		this.listUsersData = listUsers;
		this._ctx = ctx;
	}
	
	@Override
	public int getCount() {
		// Counts the caller's list directly, since the constructor stores the reference without
		// copying it.
		return listUsersData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the User.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		
		/**
		 * Initializing the Holder class 
		 */
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = ((LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			convertView = inflater.inflate(R.layout.layout_users_details, null,true);
			
			/**
			 * Find the layout file UIs 
			 */
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
			holder.txtEmail = (TextView) convertView.findViewById(R.id.txtEmail);
			
			convertView.setTag(holder);
		} else {
			// Recycled view: reuse the text views found when it was inflated.
			holder = (Holder) convertView.getTag();
		}
		
				Log.e("name::::", "name::::"+listUsersData.get(position).name);
				Log.e("userName::::", "userName::::"+listUsersData.get(position).username);
				Log.e("email::::", "email::::"+listUsersData.get(position).email);
				// Every bind sets all three fields, so a recycled row never keeps the previous
				// user's text.
				holder.txtName.setText(listUsersData.get(position).name);
				holder.txtUserName.setText(listUsersData.get(position).username);
				holder.txtEmail.setText(listUsersData.get(position).email);
				
		return convertView;
	}
	
	/**
	 * Holder class hold's all the UIs of Layout File 
	 */
	private class Holder {
		private TextView txtName,txtUserName ,txtEmail;
	}

}
