/*
 * Backs a popup list of the users tagged on an item, leaving out the first one, and opens a
 * profile screen when a row is tapped. The constructor copies the caller's tagged-user maps from
 * index 1 on into its own list, and every list method reads that list. Each map supplies the
 * "name", "username" and "userId" keys. A tap dismisses the popup, then opens the own-profile
 * screen for the signed-in Parse user or the other-user profile screen for anyone else.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenranix.ActivityProfile;
import com.fenranix.ActivityUserProfile;
import com.fenranix.R;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowTaggedFriendsAdapter extends BaseAdapter {
	
	/**
	 * Variable Declare
	 */
	private Activity ctx;
	private ArrayList<HashMap<String, String>> taggedWithUsers_arraylist;
	private Typeface typeLatoRegular,typeLatoBold;
	/** The popup that shows this list; a picked user closes it. */
	private PopupWindow popup;
	/**
	 * Entries shown by the list. It is filled once in the constructor, so later changes to the
	 * caller's list do not appear here.
	 */
	private ArrayList<HashMap<String, String>> _tagged_arraylist = new ArrayList<HashMap<String,String>>();
	

	/**
	 * Constructor of the class; the first tagged user is skipped
	 */
	public ShowTaggedFriendsAdapter(Activity ctx,
			ArrayList<HashMap<String, String>> taggedWithUsers_arraylist, PopupWindow popup) {
		this.ctx = ctx;
		this.popup = popup;
		this.taggedWithUsers_arraylist = taggedWithUsers_arraylist;
		
		// Starts at 1: for three tagged users the list shows the second and third; with zero or
		// one it is empty.
		for(int i=1; i<this.taggedWithUsers_arraylist.size(); i++)
			{
				_tagged_arraylist.add(this.taggedWithUsers_arraylist.get(i));
			}
	}

	@Override
	public int getCount() {
		Log.e("taggedWithUsers_arraylist.size()<>","<>"+_tagged_arraylist.size());
		return _tagged_arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		Log.e("position<>","<>"+_tagged_arraylist.get(position).get("name"));
		// Returns the position itself, not the map; the log line reads the entry's name first.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		
		/**
		 * Initialize Holder class  
		 */
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			convertView = inflater.inflate(R.layout.layout_more_tagged_users, null, true);
			
			holder.txtName = (TextView)convertView.findViewById(R.id.userFullName);
			holder.txtUserName = (TextView)convertView.findViewById(R.id.txtUserName);
			holder.rLayoutUserDetails = (RelativeLayout) convertView.findViewById(R.id.rLayoutUserDetails);
			
			/**
			 * Initializing the type faces 
			 */
			typeLatoRegular = Typeface.createFromAsset(ctx.getAssets(),"fonts/Lato-Regular.ttf");
			typeLatoBold = Typeface.createFromAsset(ctx.getAssets(),"fonts/Lato-Bold.ttf");
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

			/**
			 * Applying the fonts to the UIs 
			 */
			holder.txtName.setTypeface(typeLatoBold);
			holder.txtUserName.setTypeface(typeLatoRegular);
			
			// Display the user full name
			holder.txtName.setText(_tagged_arraylist.get(position).get("name"));
			
			// Display the user name
			holder.txtUserName.setText(_tagged_arraylist.get(position).get("username"));
			
			
		// The listener is replaced on every bind, so it captures the position of the row's current
		// item rather than the one it was inflated for.
		holder.rLayoutUserDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("userId:::", ":::"+_tagged_arraylist.get(position).get("userId"));
				
				// Dismiss the DropDown Menu
				popup.dismiss();
				
				// Picks the screen by comparing the tagged user's id with the signed-in Parse
				// user's object id.
				if(_tagged_arraylist.get(position).get("userId").equals(ParseUser.getCurrentUser().getObjectId())) {
					Intent intent = new Intent(ctx, ActivityProfile.class);
					intent.putExtra("userId", _tagged_arraylist.get(position).get("userId"));
					ctx.startActivity(intent);
					ctx.overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
				} else {
					Log.e("position::"+position, "::userId::"+_tagged_arraylist.get(position).get("userId"));
					
					Intent intent = new Intent(ctx, ActivityUserProfile.class);
					intent.putExtra("userId", _tagged_arraylist.get(position).get("userId"));
					// The other-user screen is given empty image and position extras.
					intent.putExtra("imgProfile", "");
					intent.putExtra("position", "");
					ctx.startActivity(intent);
					ctx.overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
				}
			}
		});
		
		return convertView;
	}
	

	/**
	 * Holder class hold's all the UIs of Layout file 
	 */
	private class Holder {
		private TextView txtName,txtUserName;
		private RelativeLayout rLayoutUserDetails;
	}
}
