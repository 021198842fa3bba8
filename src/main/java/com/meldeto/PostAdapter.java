/*
 * Serves a RecyclerView with rows based on the post item layout. It reports zero items, so
 * RecyclerView does not ask it to create or bind rows. Creating a holder inflates that layout
 * without attaching it and returns no holder.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranix.R;

//----------------------Post Adapter Start---------------------//

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Held to get a LayoutInflater for the post layout.
	 */
	private Context act;
	
	
	public PostAdapter(Activity acAct) {
		
		Log.e("PostAdapter:::", "PostAdapter:::");
		act = acAct;
	}

	

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
			
		LayoutInflater.from(act).inflate(R.layout.layout_post_items, parent, false);
				
		return null;
	}

	

	@Override
	public int getItemCount()
	{
		Log.e("getItemCount::::", "::::");
		return 0;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position)
	{
	}

}
