/*
 * Exercises MainActivity's lists against the test server. Each test makes two friends with
 * friends(), posts through N or video, and opens the hub as the first member. Rows are read once
 * list has waited for the wanted count. The tests cover paging of the home feed, the two-column
 * thumbnail mode, favourites, my posts, recently played, the replay banner and a purchase refused
 * for lack of points.
 */
package com.fentevel.ishootgroups02.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.play.PlayerActivity_Ge;
import com.fentevel.network.RestApiManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The hub's lists: home feed, my posts, recently played, favourites, buying a post. */
public class HomeFeedTest extends AppTest {

	/** Plays and downloads over any network. */
	@Before
	public void anyNetwork() {
		DataManager.getInstance().setWifiOnly(false);
	}

	@Test
	public void homeFeedListsFriendsPostsAndPagesOn() throws Exception {
		String[][] m = friends();
		// Eleven posts, one more than the ten rows awaited for the first page.
		for (int i = 0; i < 11; i++)
			N.Upload(m[1][0], "post " + i, 1);
		MainActivity a = hub(m[0]);
		ListView l = list(a, R.id.list_content, 10);
		// Row 1 holds the newest post, post 10.
		assertEquals("post 10", text(row(l, 1), R.id.text_detail));
		assertEquals("Fran", text(row(l, 1), R.id.text_name));
		// Reading row 10, the last of the first page, comes before the list is awaited at 11.
		row(l, 10);
		l = list(a, R.id.list_content, 11);
		assertEquals("post 0", text(row(l, 11), R.id.text_detail));
		// Going past the last post gives the last-page toast.
		row(l, 12);
		toast(a.getString(R.string.msg_last_page));
	}

	@Test
	public void thumbnailModeShowsTheSamePostsInTwoColumns() throws Exception {
		String[][] m = friends();
		video(m[1], "clip");
		N.Upload(m[1][0], "note", 1);
		MainActivity a = hub(m[0]);
		list(a, R.id.list_content, 2);
		menu(a, R.id.action_view_mode_home);
		final ViewGroup left = (ViewGroup) a.findViewById(R.id.leftView), right = (ViewGroup) a.findViewById(R.id.rightView);
		// One text post and one video, split between the columns: the text on the left and the
		// video on the right.
		waitUntil(() -> left.getChildCount() + right.getChildCount() == 2);
		assertEquals(View.GONE, a.findViewById(R.id.list_content).getVisibility());
		assertEquals("note", text(left.getChildAt(0), R.id.TextVeiw_ThumbViewMode_TextMsg));
		assertEquals("clip", text(right.getChildAt(0), R.id.TextView_Shoot_Title_bar));
	}

	@Test
	public void favouriteTogglesAndShowsInFavourites() throws Exception {
		String[][] m = friends();
		video(m[1], "Fav clip");
		MainActivity a = hub(m[0]);
		ListView l = list(a, R.id.list_content, 1);
		row(l, 1).findViewById(R.id.RelativeLayout_Fav).performClick();
		toast("Added to your favourites.");
		ImageView icon = (ImageView) row(l, 1).findViewById(R.id.ImageView_Fav);
		// The icon is identified by the drawable resource it was created from.
		assertEquals(R.drawable.ic_list_favorites_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
		menu(a, R.id.menu_favourites);
		assertEquals("Fav clip", text(row(list(a, R.id.ListView_activity, 1), 0), R.id.TextView_Title));

		// Back on home, the same row toggles the favourite off again.
		menu(a, R.id.menu_home);
		l = list(a, R.id.list_content, 1);
		row(l, 1).findViewById(R.id.RelativeLayout_Fav).performClick();
		toast("Removed from your favourites.");
		menu(a, R.id.menu_favourites);
		waitUntil(() -> a.findViewById(R.id.LinearLayout_No_Fav_Area).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) a.findViewById(R.id.ListView_activity)).getCount());
	}

	@Test
	public void favouritesFilterFromThePushAndTheFilterScreen() throws Exception {
		String[][] m = friends();
		// One post is favourited and the other bought as product 3 for 200 points, so each of the
		// two filters shows exactly one post.
		String fav = video(m[1], "Faved")[0], ext = video(m[1], "Extended")[0];
		SERVER.addPoints(m[0][3], 200);
		N.buyProduct("3", ext, "", "200", m[0][0]);
		login(m[0]);
		final boolean[] done = new boolean[1];
		// setFav is called directly on RestApiManager and awaited through its listener before the
		// hub starts.
		RestApiManager.getInstance().setFav(fav, "2", new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject o) {
				done[0] = true;
			}
		}, null);
		waitUntil(() -> done[0]);
		// the favourites push (noti_code 22) opens the list at once
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("noti_code", 22)).setup();
		MainActivity a = c.get();
		list(a, R.id.ListView_activity, 2);
		// Each entry gives the filter row to click, its label view and the label's expected
		// string.
		int[][] rows = { { R.id.LinearLayout_menu2, R.id.TextView_Menu2, R.string.my_favorite }, { R.id.LinearLayout_menu4, R.id.TextView_Menu4, R.string.date_extension } };
		String[] want = { "Faved", "Extended" };
		for (int i = 0; i < 2; i++) {
			menu(a, R.id.action_fav);
			Intent pick = shadowOf(a).getNextStartedActivity();
			// a popup over the hub: the hub pauses but is not stopped
			c.pause();
			FilterActivity f = Robolectric.buildActivity(FilterActivity.class, pick).setup().get();
			assertTrue(f.getWindow().isFloating());
			assertEquals(a.getString(rows[i][2]), text(f, rows[i][1]));
			f.findViewById(rows[i][0]).performClick();
			// The filter's result is handed to the hub by hand before the hub resumes.
			shadowOf(a).receiveResult(pick, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
			c.resume();
			assertEquals(want[i], text(row(list(a, R.id.ListView_activity, 1), 0), R.id.TextView_Title));
		}
	}

	@Test
	public void myPostsListWhatIPosted() throws Exception {
		String[][] m = friends();
		N.Upload(m[1][0], "theirs", 1);
		N.Upload(m[0][0], "mine", 0);
		MainActivity a = hub(m[0]);
		menu(a, R.id.menu_me);
		View r = row(list(a, R.id.list_file, 1), 1);
		assertEquals("mine", text(r, R.id.text_detail));
		// The member's own name carries the string for "me" as a suffix.
		assertEquals("Me" + a.getString(R.string.me), text(r, R.id.text_name));
	}

	@Test
	public void recentlyPlayedListsAPostAfterItPlayed() throws Exception {
		String[][] m = friends();
		String[] v = video(m[1], "Played clip");
		video(m[1], "Unplayed clip");
		// 65000 ms played is shown as 00:01:05.
		N.setPlayTime(Integer.parseInt(v[0]), v[1], 65000, false, m[0][0]);
		MainActivity a = hub(m[0]);
		menu(a, R.id.menu_recent);
		View r = row(list(a, R.id.ListView_activity, 1), 0);
		assertEquals("Played clip", text(r, R.id.TextView_Title));
		assertEquals("Played up to 00:01:05", text(r, R.id.TextView_Time));
	}

	@Test
	public void replayBannerPlaysOnlyTheLastPlayedPost() throws Exception {
		String[][] m = friends();
		// Two rounds. Each plays a new video, then opens a new hub with the replay check passed as
		// main_replay. The banner must show that round's post, and the player must get only that
		// post's single VOD.
		for (String title : new String[] { "First", "Second" }) {
			String[] v = video(m[1], title);
			N.setPlayTime(Integer.parseInt(v[0]), v[1], 5000, false, m[0][0]);
			MainActivity a = hub(m[0], new Intent().putExtra("main_replay", N.getReplayCheck(m[0][0]).toString()));
			View banner = ((ViewGroup) a.findViewById(R.id.LinearLayout_Notice_Area)).getChildAt(0);
			assertEquals(title, text(banner, R.id.TextView_Detail));
			banner.performClick();
			Intent play = next(a);
			assertEquals(PlayerActivity_Ge.class.getName(), play.getComponent().getClassName());
			assertTrue(play.getBooleanExtra("play_replay", false));
			DataManager d = DataManager.getInstance();
			// v[0] is the post id and v[1] its VOD id.
			assertEquals(v[0], String.valueOf(d.getTargetShooting().getId()));
			assertEquals(1, d.getVodList().size());
			assertEquals(v[1], d.getVodList().get(0).getID());
		}
	}

	@Test
	public void buyingAPostWithTooFewPointsIsRefused() throws Exception {
		String[][] m = friends();
		String id = video(m[1], "Old clip")[0];
		// The expiry is one hour ahead (3600000 ms), and the member has 150 points, fewer than the
		// 200 needed.
		SERVER.setExpiry(Integer.parseInt(id), System.currentTimeMillis() + 3600000);
		SERVER.addPoints(m[0][3], 150);
		MainActivity a = hub(m[0]);
		row(list(a, R.id.list_content, 1), 1).findViewById(R.id.RelativeLayout_Limit).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.TextView_Point) != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("150", ((TextView) d.findViewById(R.id.TextView_Point)).getText().toString());
		// The negative button attempts the purchase, which is refused, and the points stay at 150.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		toast("You need 200 points; you have 150.");
		assertEquals(150, N.getMbrPoint(m[0][0]).getJSONObject("MbrPnt").getInt("CurPnt"));
		// as after any date purchase, the code opens the post's detail
		Intent detail = next(a);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("content_id"));
	}

	/**
	 * Polls until the activity has started another and returns that intent. Each call takes one
	 * started intent off the activity's queue.
	 */
	static Intent next(final Activity a) {
		final Intent[] i = new Intent[1];
		waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}
}
