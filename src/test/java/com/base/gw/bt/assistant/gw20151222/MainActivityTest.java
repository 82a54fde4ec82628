/*
 * Drives the main screen through Robolectric against the stub server: its four tabs, the update
 * offer, the double back press that ends the process, the tip form, the about page and the network
 * TV list. start and launch build the activity from the launcher intent, page selects a tab and
 * fetches the fragment the pager made for it, and pull fires the list's pull or end-of-list
 * listener directly. Some tests change StubServer.data for one step and restore it in a finally
 * block, because that object is static, is read on every request and is shared by every later
 * test.
 */
package com.base.gw.bt.assistant.gw20151222;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bt.seacher.domain.NetworkTv;
import com.example.slidingmenu.ui.MainActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MainActivityTest extends AppTestBase {

	/**
	 * Uses the package's launch intent, as the launcher would; setup runs the activity up to
	 * resumed and visible, and the controller is returned so a test can still pause, stop and
	 * destroy it.
	 */
	static ActivityController<MainActivity> start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	static MainActivity launch() {
		return start().get();
	}

	/** The pager's page at position, once its tab is selected. */
	static Fragment page(MainActivity activity, int position) {
		// The tab is selected through the action bar, as a tap would; idling the main looper then
		// runs the queued fragment work so the page and its view exist before the lookup.
		activity.getSupportActionBar().setSelectedNavigationItem(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags the fragment it adds as android:switcher:<pager
		// id>:<position>; the lookup gives null if the pager never created that page.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
	}

	/** What the pull-to-refresh list does when the user pulls it, or scrolls to its end. */
	static void pull(PullToRefreshListView list, boolean toEnd) throws Exception {
		// Both listeners are private and live in different classes, so each is read by reflection
		// from the class that declares it; a renamed field throws NoSuchFieldException, and a
		// listener the screen never set makes the call below throw NullPointerException.
		Field field = (toEnd ? PullToRefreshAdapterViewBase.class : PullToRefreshBase.class)
				.getDeclaredField(toEnd ? "mOnLastItemVisibleListener" : "mOnRefreshListener");
		field.setAccessible(true);
		if (toEnd) {
			((PullToRefreshBase.OnLastItemVisibleListener) field.get(list)).onLastItemVisible();
		} else {
			((PullToRefreshBase.OnRefreshListener<ListView>) field.get(list)).onRefresh(list);
		}
	}

	@Test
	public void startShowsTheTabsAndOffersANewVersionOnlyWhenTheServerHasOne() throws Exception {
		MainActivity activity = launch();
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < activity.getSupportActionBar().getTabCount(); i++) {
			tabs.add(String.valueOf(activity.getSupportActionBar().getTabAt(i).getText()));
		}
		// Tab order matters: page(activity, n) relies on positions 0 to 3 being search, tips,
		// about and network TV.
		assertEquals("[搜索, 建议, 关于, 网络电视]", tabs.toString());
		// The version check is answered in the background; the pause gives the stub time to reply
		// and idle runs what the reply posted, so the null below means no dialog rather than not
		// yet.
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull("same version: no dialog", ShadowAlertDialog.getLatestAlertDialog());

		// The stub reads the version on every VERSION request, so only the next launch sees v2.1;
		// finally restores v2.0 even if the wait fails.
		StubServer.data.addProperty("version", "v2.1");
		try {
			launch();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
		} finally {
			StubServer.data.addProperty("version", "v2.0");
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("v2.1"));
		// Robolectric records the started VIEW intent instead of opening it, so
		// getNextStartedActivity can read back the url that the button passed on.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(StubServer.data.get("url").getAsString(), download.getDataString());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		MainActivity activity = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// true means the first press was consumed: the screen stays open and shows the exit toast.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(string(R.string.exit), ShadowToast.getTextOfLatestToast());
		// 2100 ms passes the two-second window, so the next press counts as a first press again:
		// toast, and not finishing.
		Thread.sleep(2100);
		ShadowToast.reset();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("too late for the second press: the toast again", string(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// The third press follows the second inside the window, so the app calls System.exit; this
		// SecurityManager allows every other check but turns exit into a SecurityException, which
		// keeps the test JVM alive and carries the status, here 0.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the app leaves the process");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// isFinishing is already true after the exception, so finish runs before the exit call.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tipIsSentThenThankedAndCleared() throws Exception {
		MainActivity activity = launch();
		// Position 1 is the tips tab.
		Fragment tip = page(activity, 1);
		final EditText content = (EditText) tip.getView().findViewById(R.id.tip_contentid);
		EditText name = (EditText) tip.getView().findViewById(R.id.tip_contentname);
		tip.getView().findViewById(R.id.tip_sendtipid).performClick();
		assertEquals(string(R.string.enter_your_tip), ShadowToast.getTextOfLatestToast());

		content.setText("搜索太慢");
		name.setText("老王");
		tip.getView().findViewById(R.id.tip_sendtipid).performClick();
		// The stub stores the tip parameter as received, so this wait shows that content and name
		// are sent joined by two dashes.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.tips.contains("搜索太慢--老王");
			}
		});
		// Moving the looper clock on three seconds runs the posted work, so the thank-you toast
		// and the cleared fields can be checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(string(R.string.thank_your_tip), ShadowToast.getTextOfLatestToast());
		assertEquals("", content.getText().toString());
		assertEquals("", name.getText().toString());
	}

	@Test
	public void answersThatComeAfterTheScreenIsGoneAreDropped() throws Exception {
		// The controller is kept so the activity can be destroyed while both requests are still
		// out.
		ActivityController<MainActivity> controller = start();
		MovieFlowTest.search(controller.get(), "没有这部电影");
		Fragment tip = page(controller.get(), 1);
		((EditText) tip.getView().findViewById(R.id.tip_contentid)).setText("搜索太慢");
		tip.getView().findViewById(R.id.tip_sendtipid).performClick();
		// Destroy comes before either answer is handled; the sleep and the idle let both answers
		// arrive and run, and no toast may follow.
		controller.pause().stop().destroy();
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		TextView about = (TextView) page(launch(), 2).getView().findViewById(R.id.about_text);
		// v2.0 also equals the stub's default version, the case where the update test expects no
		// dialog.
		assertEquals(string(R.string.app_name) + " v2.0", about.getText().toString());
	}

	@Test
	public void networkTvLoadsSearchesRefreshesAndPages() throws Exception {
		// Position 3 loads its first page by itself; the wait for two rows means two channels a
		// page.
		Fragment tv = page(launch(), 3);
		final PullToRefreshListView list = (PullToRefreshListView) tv.getView().findViewById(R.id.pull_refresh_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list.getRefreshableView()).size() == 2;
			}
		});
		assertEquals("CCTV-1 综合", ((NetworkTv) rows(list.getRefreshableView()).get(0)).getTvName());

		// The end-of-list listener appends the next page, making four rows.
		pull(list, true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list.getRefreshableView()).size() == 4;
			}
		});
		// a row that showed a channel's icon, reused for 湖南卫视 (no icon), shows the tv picture
		ListAdapter channels = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		// With no view to reuse, position 0 gets a fresh row whose image starts at a loading
		// drawable and changes when the icon arrives.
		final ImageView icon = (ImageView) channels.getView(0, null, list.getRefreshableView()).findViewById(R.id.smartimageviewid);
		final Drawable loading = icon.getDrawable();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return icon.getDrawable() != loading;
			}
		});
		Drawable loaded = icon.getDrawable();
		// The row's root goes back in as convertView for position 2; a different drawable shows
		// the old channel's icon is not kept.
		channels.getView(2, (View) icon.getParent(), list.getRefreshableView());
		assertNotSame(loaded, icon.getDrawable());
		pull(list, true);
		// The third page is empty: a toast, and the row count stays at 4.
		waitForToast(string(R.string.no_more_resources));
		assertEquals(4, rows(list.getRefreshableView()).size());
		// an empty page is asked for again: once the server has a fifth channel, it shows
		JsonObject fifth = StubServer.data.getAsJsonArray("tv").get(0).getAsJsonObject().deepCopy();
		fifth.addProperty("tvName", "东方卫视");
		StubServer.data.getAsJsonArray("tv").add(fifth);
		try {
			// With two rows a page the fifth channel lands on page 3, the page that came back
			// empty, so five rows show the screen asked for that same page again.
			pull(list, true);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return rows(list.getRefreshableView()).size() == 5;
				}
			});
		} finally {
			StubServer.data.getAsJsonArray("tv").remove(fifth);
		}

		((EditText) tv.getView().findViewById(R.id.resource_keyword)).setText("卫视");
		tv.getView().findViewById(R.id.resource_searchbtn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list.getRefreshableView()).size() == 2
						&& ((NetworkTv) rows(list.getRefreshableView()).get(0)).getTvName().equals("湖南卫视");
			}
		});
		// Clearing the toast record makes the next wait need a new toast, not the earlier one.
		ShadowToast.reset();
		pull(list, true);
		waitForToast(string(R.string.no_more_resources));

		((EditText) tv.getView().findViewById(R.id.resource_keyword)).setText("");
		// A pull-down refresh with the keyword cleared goes back to page 1 of the full list.
		pull(list, false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((NetworkTv) rows(list.getRefreshableView()).get(0)).getTvName().equals("CCTV-1 综合");
			}
		});
	}
}
