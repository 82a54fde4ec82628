/*
 * Shows the app name, a space and the version from SysConstant in one TextView inflated from the
 * about layout.
 */
package com.example.slidingmenu.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.gw.bt.assistant.gw20151222.R;
import com.bt.seacher.sys.SysConstant;

/**
 * <p>
 * Description: 关于
 * </p>
 */
public class AboutSoftwareFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the layout's root to be a TextView; any other root fails with
		// ClassCastException.
		TextView view = (TextView) inflater.inflate(R.layout.about, null);
		view.setText(getResources().getString(R.string.app_name) + " " + SysConstant.Version.VERSION);
		return view;
	}
}
