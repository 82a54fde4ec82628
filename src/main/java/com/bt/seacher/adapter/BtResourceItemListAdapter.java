/*
 * Shows a list of BtResource, one row per resource with its name, speed and size, in rows inflated
 * from resource_item. Count, item and id all read one list field. clear and addStatus change that
 * list in place and notify the view, setStatus replaces it with a shallow copy, and getView
 * recycles rows through a tag holder.
 */
package com.bt.seacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.gw.bt.assistant.gw20151222.R;
import com.bt.seacher.domain.BtResource;

import java.util.ArrayList;

public class BtResourceItemListAdapter extends BaseAdapter {
	private ArrayList<BtResource> btResources;
	private Context context;
	
	
	
	/**
	 * The list is kept by reference, so clear and addStatus also change the caller's list.
	 */
	public BtResourceItemListAdapter(Context context, ArrayList<BtResource> btResources) {
		super();
		this.btResources = btResources;
		this.context = context;
	}

	@Override
	public int getCount() {
		return btResources == null ? 0 : btResources.size();
	}

	@Override
	public Object getItem(int position) {
		return btResources == null ? null : btResources.get(position);
	}

	@Override
	public long getItemId(int position) {
		// getId must hold a decimal string, since parseLong turns "7" into 7 and throws on
		// anything else.
		return btResources == null ? 0 : Long.parseLong(btResources.get(position).getId());
	}
	
	public void clear() {
		if (btResources != null) {
			btResources.clear();
			notifyDataSetChanged();
		}
	}

	public void addStatus(BtResource resource) {
		if (btResources == null) {
			btResources = new ArrayList<BtResource>();
		}
		btResources.add(resource);
		notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	public void setStatus(ArrayList<BtResource> btResources) {
		// Because of the clone, later edits to the caller's list do not reach the adapter, while
		// the BtResource objects stay shared.
		this.btResources = (ArrayList<BtResource>) btResources.clone();
		notifyDataSetChanged();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		BtResourceListCache cache = null;
		if (view == null) {			
			view = LayoutInflater.from(context).inflate(R.layout.resource_item, null);
			cache = new BtResourceListCache();
			cache.resource_name = (TextView) view.findViewById(R.id.resource_name);
			cache.resource_speed = (TextView) view.findViewById(R.id.resource_speed);
			cache.resource_size = (TextView) view.findViewById(R.id.resource_size);
			view.setTag(cache);
		} else {
			cache = (BtResourceListCache) view.getTag();
		}

		BtResource btResource =  btResources.get(position);
		cache.resource_name.setText(btResource.getResourceName());
		cache.resource_speed.setText(btResource.getSpeed());
		cache.resource_size.setText(btResource.getSize());
		return view;
	}

	/**
	 * Holds the three TextViews of one inflated row, so findViewById runs once per row and not on
	 * every bind.
	 */
	private class BtResourceListCache {
		public TextView resource_name;
		public TextView resource_speed;
		public TextView resource_size;
	}

}
