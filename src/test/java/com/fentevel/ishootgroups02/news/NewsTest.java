/*
 * Tests of the news feed on MainActivity, run under Robolectric against the test server. Each test
 * first builds server-side state (members, friendships, friend requests, video posts) and only
 * then signs in and opens MainActivity on the news page, so the feed is filled once it loads. The
 * helpers wait until the feed's ListView adapter holds an exact row count, then read each row as
 * its NewsData item or as the text of its visible views. One test covers the filter dialog, one
 * accepting a request through the profile popup, and one the request-and-share path for a post
 * that is open only on request.
 */
package com.fentevel.ishootgroups02.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevel.DataManager;
import com.fentevel.data.NewsData;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.search.SharePopActivity;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewsTest extends AppTest {
	/** A video post (OpnSect 0 own, 1 friends, 2 on request) with one stored file. */
	public static void video(String[] by, String title, String open) throws Exception {
		// Kind 1 is a video post; the nanoTime suffix gives each call a fresh storage id, so
		// repeated posts never share a file.
		post(by, title, 1, open, false, 1000, "S" + System.nanoTime());
	}

	/** Signs in with the guides already seen and the list view. */
	public static void login(String[] m) {
		// The guide and list flags are set on the DataManager singleton after the base sign-in, so
		// the activity opened next sees them.
		AppTest.login(m);
		DataManager d = DataManager.getInstance();
		d.setShowNewsGuide(false);
		d.setShowFindMediaGuide(false);
		d.setMainListType(true);
	}

	public static MainActivity news() {
		// The "goto" extra of "news" opens the news page; setup() runs create, start and resume,
		// so the views exist when the activity is returned.
		Intent i = new Intent().putExtra("goto", "news");
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	public static ListView list(final MainActivity a, final int rows) {
		final ListView l = (ListView) a.findViewById(R.id.ListView_News);
		// Rows arrive after setup() returns, so the count is polled, and it must match exactly: a
		// feed with one row more or fewer keeps waiting.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return l.getAdapter().getCount() == rows;
			}
		});
		return l;
	}

	static NewsData item(ListView l, int i) {
		// Assumes the adapter's items are NewsData; any other item type throws ClassCastException.
		return (NewsData) l.getAdapter().getItem(i);
	}

	/** What the row shows on screen: its visible texts. */
	static String shown(View v) {
		// A view that is not VISIBLE hides its whole subtree, so text inside a GONE layout is not
		// reported even when the children themselves are visible.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Each visible TextView, which includes buttons, adds its text plus "|", visited
		// depth-first in child order; a row showing name "A" above message "B" yields "A|B|".
		String t = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				t += shown(((ViewGroup) v).getChildAt(i));
		return t;
	}

	static String shownRow(ListView l, int i) {
		// Passing null as convertView makes the adapter build a fresh row, so the result does not
		// depend on which rows are on screen or recycled.
		return shown(l.getAdapter().getView(i, null, l));
	}

	@Test
	public void feedListsFriendPostAndRequestAndFilterNarrows() throws Exception {
		// Index 2 of each member array is the name the feed prints in its messages.
		String[] me = someone("Me"), fr = someone("Fr"), st = someone("St");
		befriend(fr, me);
		video(fr, "Holiday clip", "1");
		request(st, me);
		login(me);
		// The guide flag is switched back on after login so this opening shows NewsGuideActivity;
		// its "no see" button must clear the flag again, as checked next.
		DataManager.getInstance().setShowNewsGuide(true);
		MainActivity a = news();
		click(next(a, NewsGuideActivity.class), R.id.button_no_see);
		assertFalse(DataManager.getInstance().getShowNewsGuide());
		// Three rows, with the stranger's request first and the friend's shared video second.
		ListView l = list(a, 3);
		assertEquals(a.getString(R.string.title_all_news), a.getTitle());
		assertTrue(shownRow(l, 0).contains(st[2] + " sent you a friend request"));
		assertTrue(shownRow(l, 1).contains(fr[2] + " shared a video"));

		// The filter dialog loads its request count after it opens, so the test waits for "1"
		// before choosing a filter.
		shadowOf(a).clickMenuItem(R.id.action_fav);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		final TextView cnt = (TextView) d.findViewById(R.id.TextView_Request_Cnt);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(cnt.getText().toString());
			}
		});
		// the button labelled "Friend news", in the dialog's order
		ViewGroup g = (ViewGroup) d.findViewById(R.id.View0).getParent();
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i) instanceof TextView && ((TextView) g.getChildAt(i)).getText().toString().equals(a.getString(R.string.title_friend_news)))
				g.getChildAt(i).performClick();
		// With the friend-news filter the title changes and the feed drops to two rows, the video
		// row gone and both rows about the friend request.
		assertEquals(a.getString(R.string.title_friend_news), a.getTitle());
		l = list(a, 2);
		assertTrue(shownRow(l, 0).contains(st[2] + " sent you a friend request"));
		assertTrue(shownRow(l, 1).contains("friend request"));
		shadowOf(a).clickMenuItem(R.id.menu_friend_guide);
		assertTrue(next(a, FriendActGuideActivity.class).findViewById(R.id.View_guide7).isShown());
	}

	@Test
	public void acceptingRequestFromFeedMakesFriend() throws Exception {
		final String[] me = someone("Me"), st = someone("St");
		request(st, me);
		login(me);
		MainActivity a = news();
		ListView l = list(a, 1);
		// Tapping the requester's thumbnail in a freshly built row opens the profile popup.
		l.getAdapter().getView(0, null, l).findViewById(R.id.ImageView_TypeF_Friend_Thumb).performClick();
		final ProfilePopActivity p = next(a, ProfilePopActivity.class);
		final View conf = p.findViewById(R.id.Button_Conf);
		// Confirm is pressed only after it is shown and the nickname has loaded, so the click
		// lands on a fully loaded profile.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return conf.isShown() && text(p, R.id.TextView_Nick).length() > 0;
			}
		});
		conf.performClick();
		yes();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Acceptance is checked on the server: the member's view of the requester must
				// reach SttCode 1.
				return AppTest.call(me[0], "/Frd/GetProfile", "FrdId", st[1]).getJSONObject("Frd").getInt("SttCode") == 1;
			}
		});
	}

	@Test
	public void askingForPostAndSharingItFromFeed() throws Exception {
		final String[] ow = someone("Ow"), fr = someone("Fr");
		befriend(ow, fr);
		// Open value "2" makes the post visible to friends only on request.
		video(ow, "Secret clip", "2");
		login(fr);
		MainActivity a = news();
		ListView l = list(a, 2);
		assertTrue(shownRow(l, 0).contains(ow[2] + " posted a video"));
		// Clicking the locked row asks to send a request; after confirming, the reloaded feed's
		// first item has ActvCode 2.
		l.performItemClick(null, 0, 0);
		yes();
		toast("Your request was sent.");
		assertEquals(2, item(list(a, 2), 0).getActvCode());

		login(ow);
		a = news();
		l = list(a, 2);
		// Signed in as the owner, the first row is the friend's request to see the post.
		assertTrue(shownRow(l, 0).contains(fr[2] + " would like to see"));
		l.performItemClick(null, 0, 0);
		final SharePopActivity p = next(a, SharePopActivity.class);
		// Share is pressed only once the popup has loaded the post's title.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(p, R.id.TextView_Vod_Title).equals("Secret clip");
			}
		});
		click(p, R.id.Button_Friend_Share);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return p.isFinishing();
			}
		});
		// Sharing is checked on the friend's side: the newest entry of their activity history
		// carries the share message.
		assertEquals(ow[2] + " shared a video with you.", call(fr[0], "/Mbr/ActivityHstry").getJSONArray("MyActHstry")
				.getJSONObject(0).getString("Message"));
	}
}
