/*
 * Shows an action bar with tabs tied to a ViewPager, so that swiping selects the matching tab and
 * choosing a tab moves the pager. Pages come from the fragments list and their titles from titles,
 * both by index. One tab is added for each page the adapter reports. The onDestroy callback calls
 * updateState(1) after the superclass has been destroyed.
 */
package com.base.sign.gw;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.base.gw.bt.assistant.gw20151222.R;

import java.util.ArrayList;

public class DowladVideoActivity extends SherlockFragmentActivity implements
		ActionBar.TabListener {
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	/**
	 * Titles are looked up by page position, so this array needs at least as many entries as
	 * fragments, or getPageTitle throws.
	 */
	private String[] titles = new String[] { "downloaded", "download" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.MyTheme);
		setContentView(R.layout.tab_navigation_downlad);
		setTitle(getString(R.string.app_name));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// 在选项卡的形式中构建app
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_TABS);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		//创建选项卡中的几个标签页
		fragments = new ArrayList<Fragment>();
		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(tabPagerAdapter);
		//为viewPaper实现一个PageListener
        //被选中标签页的联动效果
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				getSupportActionBar().setSelectedNavigationItem(position);
			}
		});
        
		// 为每一个标签页添加一个标签
		for (int i = 0; i < tabPagerAdapter.getCount(); i++) {
			ActionBar.Tab tab = getSupportActionBar().newTab();
			tab.setText(tabPagerAdapter.getPageTitle(i));
			tab.setTabListener(this);
			getSupportActionBar().addTab(tab);
		}

	}

	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count is read from fragments each time, so pages and tabs match that list.
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab positions equal page indexes because tabs are added in page order.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}
	public void updateState(int flag){
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		updateState(1);
	}
}
