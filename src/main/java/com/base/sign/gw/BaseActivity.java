/*
 * Base screen that applies the title resource passed to its constructor and shows the action bar
 * up arrow, leaving the options menu empty.
 */
package com.base.sign.gw;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class BaseActivity extends SherlockActivity
{
	private int mTitleRes;
	protected ListFragment mFrag;

	public BaseActivity(int titleRes)
	{
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);// 设置资源
		// 使主页面能返回，其中android.R.id.home是返回按钮的ID，都是默认返回主页，如果需要做其他事情，需重新写
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The screen stays open here, unlike the home handling in BtResourceAcitivy, which calls
		// finish.
		case android.R.id.home:
			// 返回按钮事件已消费，不做其他处理
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// Returning true with no items added shows an empty options menu.
		return true;
	}
}
