/*
 * Base for Robolectric tests: the stub server starts once per class, and before each test the
 * PubFun statics are reset. The helpers repeatedly idle the main looper until a condition, a toast
 * text or a started activity appears, and read the data rows of a list.
 */
package com.base.gw.bt.assistant.gw20151222;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bt.seacher.util.PubFun;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Starts the stub server and puts the app's shared state back to how the app starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void resetState() {
		// These values must match PubFun's initial ones; without the reset, points or membership
		// set by one test would carry into the next.
		PubFun.SEARCH_TYPE = "YESKY";
		PubFun.BT_SEARTTYPE = "1";
		PubFun.CURRENT_SCORE = 0;
		PubFun.IS_VIP = "0";
		PubFun.VIP_PLAYER = "0";
	}

	/** Runs the main looper until the condition holds, while the app's threads and the server work. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of 20 ms, about 10 seconds, then one last check fails with "timed
		// out".
		for (int i = 0; i < 500; i++) {
			// Idling runs the posted main-thread work, such as results the app's threads hand back
			// through a Handler.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static Intent waitForStartedActivity() throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes the intent, so it is kept in the array to be
				// returned.
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** The rows a list shows, without the pull-to-refresh header and footer. */
	protected static List<Object> rows(ListView list) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The header and footer positions yield null items and are skipped, so only data rows
			// are counted.
			if (list.getItemAtPosition(i) != null) {
				rows.add(list.getItemAtPosition(i));
			}
		}
		return rows;
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
