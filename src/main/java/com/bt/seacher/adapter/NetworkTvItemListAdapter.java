/*
 * Shows a list of NetworkTv channels, one row each with the channel name, speed, hot value and an
 * icon, in rows inflated from network_tv_item. Count, item and id all read one list field. clear
 * and addStatus change that list in place and notify the view, and setStatus replaces it with a
 * shallow copy. getView recycles rows through a tag holder and loads each icon from its URL
 * through SmartImageView.
 */
package com.bt.seacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.gw.bt.assistant.gw20151222.R;
import com.bt.seacher.domain.NetworkTv;
import com.bt.seacher.util.PubFun;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class NetworkTvItemListAdapter extends BaseAdapter {
	private ArrayList<NetworkTv> networkTvs;
	private Context context;
	
	
	
	/**
	 * The list is kept by reference, so clear and addStatus also change the caller's list.
	 */
	public NetworkTvItemListAdapter(Context context, ArrayList<NetworkTv> networkTvs) {
		super();
		this.networkTvs = networkTvs;
		this.context = context;
	}

	@Override
	public int getCount() {
		return networkTvs == null ? 0 : networkTvs.size();
	}

	@Override
	public Object getItem(int position) {
		return networkTvs == null ? null : networkTvs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The channel's long id is used as the row id as it is, with no parsing.
		return networkTvs == null ? 0 : networkTvs.get(position).getId();
	}
	
	public void clear() {
		if (networkTvs != null) {
			networkTvs.clear();
			notifyDataSetChanged();
		}
	}

	public void addStatus(NetworkTv resource) {
		if (networkTvs == null) {
			networkTvs = new ArrayList<NetworkTv>();
		}
		networkTvs.add(resource);
		notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	public void setStatus(ArrayList<NetworkTv> networkTvs) {
		// This is a shallow copy: later edits to the caller's list stay out of the adapter, but
		// the NetworkTv objects are shared.
		this.networkTvs = (ArrayList<NetworkTv>) networkTvs.clone();
		notifyDataSetChanged();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		BtResourceListCache cache = null;
		// Only a fresh row is inflated and searched; a recycled row brings its four views in its
		// tag.
		if (view == null) {			
			view = LayoutInflater.from(context).inflate(R.layout.network_tv_item, null);
			cache = new BtResourceListCache();
			cache.resource_name = (TextView) view.findViewById(R.id.resource_name);
			cache.resource_speed = (TextView) view.findViewById(R.id.resource_speed);
			cache.resource_size = (TextView) view.findViewById(R.id.resource_size);
			cache.smartImageView = (SmartImageView) view.findViewById(R.id.smartimageviewid);
			view.setTag(cache);
		} else {
			cache = (BtResourceListCache) view.getTag();
		}

		NetworkTv networkTv =  networkTvs.get(position);
		cache.resource_name.setText(networkTv.getTvName());
		cache.resource_speed.setText(networkTv.getSpeed());
		// The view named resource_size shows the hot value here, not a size.
		cache.resource_size.setText(networkTv.getHot());
		// The tv drawable is passed for both image fallbacks, and shown for a channel without an
		// icon URL, so a recycled row does not keep the previous channel's icon.
		if (!PubFun.isEmpty(networkTv.getTvIconUrl())) {
			cache.smartImageView.setImageUrl(networkTv.getTvIconUrl(), R.drawable.tv, R.drawable.tv);
		} else {
			cache.smartImageView.setImageResource(R.drawable.tv);
		}
		return view;
	}

	private class BtResourceListCache {
		public TextView resource_name;
		public TextView resource_speed;
		public TextView resource_size;
		public SmartImageView smartImageView;
	}

}
