package com.fentevel.ishootgroups02.play;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.view.ViewGroup;

import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Rules of casting: every item loaded on the cast screen starts at its own place. */
public class PlayRulesTest extends AppTest {

	/** The cast screens this test opened; their status timers stop when they are destroyed. */
	final List<ActivityController<IUGoogleCastControlActivity>> screens = new ArrayList<>();

	IUGoogleCastControlActivity screen(Intent i) {
		screens.add(Robolectric.buildActivity(IUGoogleCastControlActivity.class, i).setup());
		return screens.get(screens.size() - 1).get();
	}

	static MediaStatus status() {
		RemoteMediaPlayer r = ChromecastManager.getInstance().getRemoteMediaPlayer();
		return r == null ? null : r.getMediaStatus();
	}

	/** Whether the device plays this file at or past this place (ms). */
	static boolean at(String stg, long ms) {
		RemoteMediaPlayer r = ChromecastManager.getInstance().getRemoteMediaPlayer();
		return r != null && r.getMediaInfo() != null && stg.equals(r.getMediaInfo().getCustomData().optString("ContentID"))
				&& status().getStreamPosition() >= ms;
	}

	/** The home's replay banner casts the member's last play. */
	static MainActivity replay(String[] m) throws Exception {
		MainActivity h = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("main_replay", N.getReplayCheck(m[0]).toString())).setup().get();
		((ViewGroup) h.findViewById(R.id.LinearLayout_Notice_Area)).getChildAt(0).performClick();
		return h;
	}

	@Test
	public void aSecondItemCastToTheOpenScreenResumesAtItsPlace() throws Exception {
		String[] m = member("Caster");
		final String q = "STG" + System.nanoTime(), b = q + "b";
		String idQ = post(m, "Trip", 1, "1", true, 200000, q)[0], idP = post(m, "Hike", 1, "1", true, 200000, b)[0];
		N.setPlayTime(Integer.parseInt(idQ), q, 5000, false, m[0]);
		login(m);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		final IUGoogleCastControlActivity c = screen(null);
		MenuItemCompat.getActionProvider(c.mIUGoolgleCastControllMenu.findItem(R.id.media_route_menu_item)).onPerformDefaultAction();
		PlayTest.run(() -> c.mControlLayout.getVisibility() == View.VISIBLE);
		MainActivity h = replay(m);
		waitUntil(() -> shadowOf(h).peekNextStartedActivity() != null);
		final IUGoogleCastControlActivity c2 = screen(shadowOf(h).getNextStartedActivity());
		// the first file resumes at its place and plays on a while
		PlayTest.run(() -> at(q, 20000));
		// paused, so the screen reports no more time for the first post
		click(c2, R.id.ImageView_GoogleCast_PlayAndPause);
		PlayTest.run(() -> status().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED);
		N.setPlayTime(Integer.parseInt(idP), b, 120000, false, m[0]);
		// the other post's last play goes to the cast screen that is still open
		long t = SystemClock.uptimeMillis();
		replay(m);
		PlayTest.run(() -> at(b, 120000));
		assertTrue(SystemClock.uptimeMillis() - t < 60000);
	}

	/** The user stops casting, so the next test finds no device connected. */
	@After
	public void uncast() {
		for (ActivityController<IUGoogleCastControlActivity> s : screens)
			s.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		MediaRouter r = MediaRouter.getInstance(RuntimeEnvironment.getApplication());
		r.selectRoute(r.getDefaultRoute());
		shadowOf(Looper.getMainLooper()).idle();
		// a new cast screen sends the play state kept from the last one; the next test starts as a new process would
		ChromecastManager.getInstance().mPlayAndPauseStatusOfIUGooglecastActivity = true;
	}
}
