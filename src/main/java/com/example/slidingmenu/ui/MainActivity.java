/*
 * Hosts four fragment pages in a ViewPager and shows them as action bar tabs, keeping the two in
 * step both ways. Swiping selects the matching tab through the page-change listener, and choosing
 * a tab moves the pager through onTabSelected. The inner adapter reads the shared fragments list
 * and titles array, so both must be filled in the same order before the adapter is set and the tab
 * loop runs. Creation also starts an update check, and the back key needs two presses within two
 * seconds to exit.
 */
package com.example.slidingmenu.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.base.gw.bt.assistant.gw20151222.R;
import com.bt.seacher.util.UpdateManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SherlockFragmentActivity implements
		ActionBar.TabListener {

	/**
	 * List order fixes each page's position, and entry i must match titles[i].
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager viewPager = null;
	/**
	 * Indexed directly by getPageTitle, so it needs one entry per fragment, in fragment order.
	 */
	private String[] titles = null;
        
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always fall outside the two-second window.
     */
    private long exitTime = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and setContentView so the views created there use this theme.
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_navigation);
		titles = new String[] {
				getResources().getString(R.string.bt_search_title),
				getResources().getString(R.string.bt_soft_tip_title),
				getResources().getString(R.string.bt_about_title),
				getResources().getString(R.string.network_tv_title) };

		// Tabs added to the action bar below only appear in this navigation mode.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mUpdateManager = new UpdateManager(this);
		mUpdateManager.checkUpdateInfo();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragments.add(new SearchBtFragment());
		fragments.add(new TipFragment());
		fragments.add(new AboutSoftwareFragment());
		fragments.add(new NetworkTvFragment());
		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(tabPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				getSupportActionBar().setSelectedNavigationItem(position);
			}
			
		});
		
		// One tab per page in adapter order, so tab position i equals page index i, which both
		// onTabSelected and onPageSelected rely on.
		for (int i = 0; i < tabPagerAdapter.getCount(); i++) {
			ActionBar.Tab tab = getSupportActionBar().newTab();
			tab.setText(tabPagerAdapter.getPageTitle(i));
			tab.setTabListener(this);
			getSupportActionBar().addTab(tab);
		}

	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Do nothing
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Do nothing
	}

	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position) == null ? new AboutSoftwareFragment()
					: fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			
			return titles[position];
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinish = false;
		// Example: a press at t=10000 shows the toast and stores 10000; a press at 11500 is 1500
		// ms later, which is not over 2000, so the app exits; a press at 12500 would show the
		// toast again and store the new time.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// a second back press within 2 seconds exits the app
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast toast = Toast.makeText(getApplicationContext(),
						MainActivity.this.getResources().getString(R.string.exit),
						Toast.LENGTH_SHORT);
				toast.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Returning true consumes the back key, so the default handling does not close the
			// activity on the first press.
			isFinish = true;
		} else {
			isFinish = super.onKeyDown(keyCode, event);
		}
		return isFinish;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private UpdateManager mUpdateManager;

}
