/*
 * Opens MainActivity for a member signed up on the replacement server and clicks each drawer menu
 * item in turn. After each click it checks which fragment fills FrameLayout_Main and that it is
 * resumed. A second test launches the hub with noti_code 25 and checks that BoardActivity is
 * started. It then switches to the downloads tab and recreates the activity, as a screen turn
 * does, and checks that the tab is kept and that nothing is started a second time.
 */
package com.fentevel.ishootgroups02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.download.DownloadFragment;
import com.fentevel.ishootgroups02.friend.MainFragment3;
import com.fentevel.ishootgroups02.list.MainFragment1;
import com.fentevel.ishootgroups02.list.MainFragment2;
import com.fentevel.ishootgroups02.list.MainFragment6;
import com.fentevel.ishootgroups02.list.MainFragment7;
import com.fentevel.ishootgroups02.news.MainFragment11;
import com.fentevel.ishootgroups02.setting.BoardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

	/**
	 * The fragment the hub currently shows is the one attached to its main frame container.
	 */
	static Fragment shown(MainActivity m) {
		return m.getSupportFragmentManager().findFragmentById(R.id.FrameLayout_Main);
	}

	@Test
	public void menuOpensEachHubFragment() throws Exception {
		DataManager.getInstance().setAccessToken(member("Hub")[0]);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shown(m) instanceof MainFragment1);
		assertTrue(m.myMenu.findItem(R.id.action_view_mode_home).isVisible());
		// items and types are parallel arrays: clicking items[i] must show a fragment of exactly
		// types[i]. The last pair returns to the home fragment the hub starts with.
		int[] items = { R.id.menu_me, R.id.menu_friends, R.id.menu_recent, R.id.menu_favourites, R.id.menu_page, R.id.menu_news,
				R.id.menu_downloads, R.id.menu_home };
		Class<?>[] types = { MainFragment2.class, MainFragment3.class, MainFragment6.class, MainFragment7.class,
				MainFragment10.class, MainFragment11.class, DownloadFragment.class, MainFragment1.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(m).clickMenuItem(items[i]));
			// The condition holds at once, so this only runs the main looper once, which lets the
			// fragment switch from the click take effect.
			waitUntil(() -> true);
			assertEquals(types[i], shown(m).getClass());
			assertTrue(shown(m).isResumed());
		}
		assertFalse(m.isFinishing());
	}

	@Test
	public void aRecreatedHubKeepsItsTabAndOpensNothingAgain() throws Exception {
		DataManager.getInstance().setAccessToken(member("Turner")[0]);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("noti_code", 25)).setup();
		// The noti_code 25 extra makes the hub start BoardActivity on its first launch.
		assertEquals(BoardActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(c.get()).clickMenuItem(R.id.menu_downloads));
		waitUntil(() -> true);
		// the screen turns
		c.recreate();
		waitUntil(() -> true);
		assertTrue(shown(c.get()) instanceof DownloadFragment);
		assertTrue(c.get().myMenu.findItem(R.id.action_del).isVisible());
		// After recreation no new activity is started, so the launch extra is not acted on a
		// second time.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}
}
