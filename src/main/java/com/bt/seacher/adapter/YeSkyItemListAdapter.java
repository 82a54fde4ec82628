/*
 * Shows a list of YeSkyResource, one row each with its name, quality and size, in rows inflated
 * from yesky_item. Row count, items and ids come only from the resource list. clear and addStatus
 * change that list in place and notify the view, setStatus replaces it with a shallow copy, and
 * getView recycles rows through a tag holder.
 */
package com.bt.seacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.gw.bt.assistant.gw20151222.R;
import com.bt.seacher.domain.YeSkyMovie;
import com.bt.seacher.domain.YeSkyResource;

import java.util.ArrayList;

public class YeSkyItemListAdapter extends BaseAdapter {
	private ArrayList<YeSkyMovie> yeSkyMovies;
	private ArrayList<YeSkyResource> yeSkyResources;
	private Context context;
	
	
	
	/**
	 * Both lists are kept by reference, so clear and addStatus also change the caller's resource
	 * list.
	 */
	public YeSkyItemListAdapter(Context context, ArrayList<YeSkyMovie> yeSkyMovies, ArrayList<YeSkyResource> yeSkyResources) {
		super();
		this.yeSkyMovies = yeSkyMovies;
		this.yeSkyResources = yeSkyResources;
		this.context = context;
	}

	@Override
	public int getCount() {
		return yeSkyResources == null ? 0 : yeSkyResources.size();
	}

	@Override
	public Object getItem(int position) {
		return yeSkyResources == null ? null : yeSkyResources.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The resource's id is used as the row id as it is, with no parsing.
		return yeSkyResources == null ? 0 : yeSkyResources.get(position).getId();
	}
	
	public void clear() {
		if (yeSkyResources != null) {
			yeSkyResources.clear();
			notifyDataSetChanged();
		}
	}

	public void addStatus(YeSkyResource resource) {
		if (yeSkyResources == null) {
			yeSkyResources = new ArrayList<YeSkyResource>();
		}
		yeSkyResources.add(resource);
		notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	public void setStatus(ArrayList<YeSkyResource> yeSkyResources) {
		// This is a shallow copy, so later edits to the caller's list do not reach the adapter;
		// the resource objects stay shared.
		this.yeSkyResources = (ArrayList<YeSkyResource>) yeSkyResources.clone();
		notifyDataSetChanged();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		BtResourceListCache cache = null;
		if (view == null) {			
			view = LayoutInflater.from(context).inflate(R.layout.yesky_item, null);
			cache = new BtResourceListCache();
			cache.resource_name = (TextView) view.findViewById(R.id.resource_name);
			cache.resource_speed = (TextView) view.findViewById(R.id.resource_speed);
			cache.resource_size = (TextView) view.findViewById(R.id.resource_size);
			view.setTag(cache);
		} else {
			cache = (BtResourceListCache) view.getTag();
		}

		YeSkyResource yeSkyResource =  yeSkyResources.get(position);
		cache.resource_name.setText(yeSkyResource.getResname());
		// The view named resource_speed shows the quality here.
		cache.resource_speed.setText(yeSkyResource.getQuality());
		cache.resource_size.setText(yeSkyResource.getSize());
		return view;
	}

	/**
	 * Holds the three TextViews of an inflated row, so findViewById runs once per row.
	 */
	private class BtResourceListCache {
		public TextView resource_name;
		public TextView resource_speed;
		public TextView resource_size;
	}

}
