/*
 * Shows a list of ResourceItem, one row per item with its file name and size, in rows inflated
 * from resource_detail_item. Count, item and id all read one list field. clear and
 * addBtResourceItemDetail change that list in place and notify the view, setBtResourceItemDetail
 * replaces it with a shallow copy, and getView recycles rows through a tag holder.
 */
package com.bt.seacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.gw.bt.assistant.gw20151222.R;
import com.bt.seacher.domain.ResourceItem;

import java.util.ArrayList;

public class BtResourceItemDetailListAdapter extends BaseAdapter {
	private ArrayList<ResourceItem> resourceItems;
	private Context context;
	
	
	
	/**
	 * The list is kept by reference, so clear and addBtResourceItemDetail also change the caller's
	 * list.
	 */
	public BtResourceItemDetailListAdapter(Context context, ArrayList<ResourceItem> resourceItems) {
		super();
		this.resourceItems = resourceItems;
		this.context = context;
	}

	@Override
	public int getCount() {
		return resourceItems == null ? 0 : resourceItems.size();
	}

	@Override
	public Object getItem(int position) {
		return resourceItems == null ? null : resourceItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each id must be a decimal string: an id of "42" gives row id 42, while text that is not
		// a number makes parseLong throw.
		return resourceItems == null ? 0 : Long.parseLong(resourceItems.get(position).getId());
	}
	
	public void clear() {
		if (resourceItems != null) {
			resourceItems.clear();
			notifyDataSetChanged();
		}
	}

	public void addBtResourceItemDetail(ResourceItem resourceItem) {
		if (resourceItems == null) {
			resourceItems = new ArrayList<ResourceItem>();
		}
		resourceItems.add(resourceItem);
		notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	public void setBtResourceItemDetail(ArrayList<ResourceItem> resourceItems) {
		// Because of the clone, later edits to the caller's list do not reach the adapter until
		// the next call, while the ResourceItem objects stay shared.
		this.resourceItems = (ArrayList<ResourceItem>) resourceItems.clone();
		notifyDataSetChanged();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		BtResourceListCache cache = null;
		// Only a fresh row is inflated and searched; a recycled row brings its views in its tag.
		if (view == null) {			
			view = LayoutInflater.from(context).inflate(R.layout.resource_detail_item, null);
			cache = new BtResourceListCache();
			cache.resource_detail_name = (TextView) view.findViewById(R.id.resource_detail_name);
			cache.resource_detail_size = (TextView) view.findViewById(R.id.resource_detail_size);
			view.setTag(cache);
		} else {
			cache = (BtResourceListCache) view.getTag();
		}

		ResourceItem resourceItem =  resourceItems.get(position);
		cache.resource_detail_name.setText(resourceItem.getFileName());
		cache.resource_detail_size.setText(resourceItem.getFileSize());
		return view;
	}

	private class BtResourceListCache {
		public TextView resource_detail_name;
		public TextView resource_detail_size;
	}

}
