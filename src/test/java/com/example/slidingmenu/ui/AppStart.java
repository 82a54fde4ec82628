/*
 * Starts the stub server, opens the main screen from the launcher intent and prints its title, its
 * tabs with the selected one marked [*], and then the visible view tree, one view per line and
 * indented two spaces per level. TextViews, which include buttons and edit boxes, also show their
 * text and any hint, so the printout reads like the screen.
 */
package com.example.slidingmenu.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start: the host's part. Brings up the stub server, launches the app the way the launcher
 * does and prints what the screen shows. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// The pause and idle let the startup requests answer and run on the main thread before
		// printing.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		android.app.ActionBar bar = activity.getActionBar();
		System.out.println("== " + activity.getTitle() + " ==");
		for (int i = 0; i < bar.getTabCount(); i++) {
			System.out.println((bar.getSelectedNavigationIndex() == i ? "[*] " : "[ ] ") + bar.getTabAt(i).getText());
		}
		print(activity.findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		// A view not shown, or with no visible area, is skipped with its whole subtree, so
		// off-screen pages do not print.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		String name = view.getClass().getSimpleName();
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String hint = view instanceof TextView && ((TextView) view).getHint() != null ? " hint=\"" + ((TextView) view).getHint() + "\"" : "";
		System.out.println(indent + name + text + hint);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
