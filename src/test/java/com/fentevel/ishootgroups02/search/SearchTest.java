/*
 * Exercises the search screen, which is reached from the news hub's menu after NewsTest logs a
 * member in. Tests post videos titled with a word made unique by System.nanoTime, so leftovers
 * from earlier runs don't match. They then type the word, start the search and wait on the results
 * list. That list wraps its adapter in a HeaderViewListAdapter to hold a footer row, so results
 * unwraps it before counting or reading items. The last test runs a find-media request across two
 * logins, from the asker to the friend and back.
 */
package com.fentevel.ishootgroups02.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fentevel.DataManager;
import com.fentevel.data.ContentData;
import com.fentevel.data.NewsData;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.news.NewsTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

	static SearchActivity search(String[] me) {
		NewsTest.login(me);
		MainActivity m = NewsTest.news();
		shadowOf(m).clickMenuItem(R.id.menu_search);
		return next(m, SearchActivity.class);
	}

	static Adapter results(ListView l) {
		// Reads from the wrapped adapter because the ListView's own count includes the footer row;
		// an empty result therefore counts 0 rather than 1.
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	static Adapter waitRows(final ListView l) {
		// Returns the unwrapped adapter only once it holds at least one row.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return results(l).getCount() > 0;
			}
		});
		return results(l);
	}

	@Test
	public void searchWordFindsOnlyPostsHoldingIt() throws Exception {
		String[] me = someone("Me"), fr = someone("Fr");
		befriend(fr, me);
		// nanoTime modulo 100000 adds a suffix of up to five digits, such as zulu4821, so the word
		// belongs to this run alone.
		String w = "zulu" + System.nanoTime() % 100000;
		NewsTest.video(fr, "Sunset " + w + "&co beach", "1");
		NewsTest.video(fr, "Sunrise " + w, "1");
		SearchActivity s = search(me);
		((EditText) s.findViewById(R.id.EditText_Search)).setText(w + "&co");
		// The search text ends in &co, and only the title holding the word followed by &co may
		// match, not the plain Sunrise one.
		click(s, R.id.ImageView_Search_btn);
		ListView l = (ListView) s.findViewById(R.id.list_content);
		Adapter r = waitRows(l);
		assertEquals(1, r.getCount());
		assertEquals("Sunset " + w + "&co beach", ((ContentData) r.getItem(0)).getTitle());
		// a tap on the footer row opens nothing
		int footer = l.getCount() - 1;
		// The footer is the last ListView position; clicking it must start no activity.
		l.performItemClick(null, footer, l.getItemIdAtPosition(footer));
		assertEquals(null, shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void resultCanBeFavouredAndShownAsThumbnails() throws Exception {
		String[] me = someone("Me");
		String w = "pier" + System.nanoTime() % 100000;
		NewsTest.video(me, "Old " + w, "0");
		SearchActivity s = search(me);
		((EditText) s.findViewById(R.id.EditText_Search)).setText(w);
		click(s, R.id.ImageView_Search_btn);
		ListView l = (ListView) s.findViewById(R.id.list_content);
		final ContentData c = (ContentData) waitRows(l).getItem(0);
		// The row view is built straight from the adapter, so its favourite area can be clicked
		// without any layout pass.
		results(l).getView(0, null, l).findViewById(R.id.RelativeLayout_Fav).performClick();
		// The item turns favoured only after the server answers, hence the wait on the data object
		// itself.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return c.isFav();
			}
		});
		// The server's favourite list, read with the member's token, must hold this post's id
		// first.
		assertEquals(c.getId(), call(me[0], "/Mbr/GetFavorLst").getJSONArray("FavorLst").getJSONObject(0).getInt("ShootingId"));

		// Switching to thumbnail mode hides the list and fills leftView with one view for the
		// single result.
		shadowOf(s).clickMenuItem(R.id.action_view_mode_search);
		final ViewGroup left = (ViewGroup) s.findViewById(R.id.leftView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return left.getChildCount() == 1;
			}
		});
		assertEquals(View.GONE, l.getVisibility());
		assertEquals("Old " + w, text(s, R.id.TextView_Shoot_Title_bar));
	}

	@Test
	public void shortSearchWordIsRefused() throws Exception {
		SearchActivity s = search(someone("Me"));
		// Searching with nothing typed brings up a dialog titled msg_search_pre1.
		click(s, R.id.TextView_Find_Btn);
		assertEquals(s.getString(R.string.msg_search_pre1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		EditText e = (EditText) s.findViewById(R.id.EditText_Search);
		// A single letter with spaces around it falls under the text limit, and both the search
		// button and the keyboard's search action must give the same toast.
		e.setText(" a ");
		click(s, R.id.ImageView_Search_btn);
		assertEquals(s.getString(R.string.msg_caution_text_limit), ShadowToast.getTextOfLatestToast());
		// Resetting the toast record proves that the second toast comes from the keyboard action
		// and not from the button.
		ShadowToast.reset();
		e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(s.getString(R.string.msg_caution_text_limit), ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		// After a short pause and draining the main looper, the first area is still visible: no
		// result view replaced it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, s.findViewById(R.id.LinearLayout_First_Area).getVisibility());
	}

	@Test
	public void findMediaRequestIsAnsweredWhenFriendMarksFoundIt() throws Exception {
		String[] me = someone("Me"), fr = someone("Fr");
		befriend(fr, me);
		final String w = "kilo" + System.nanoTime() % 100000;
		NewsTest.video(fr, "Party " + w, "0");

		SearchActivity s = search(me);
		((EditText) s.findViewById(R.id.EditText_Search)).setText(w);
		click(s, R.id.ImageView_Search_btn);
		// This search finds nothing, so the no-result area and a dialog appear. Answering yes
		// sends the find request, which is confirmed by a toast naming the word.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		assertEquals(View.VISIBLE, s.findViewById(R.id.LinearLayout_NoSearch_Area).getVisibility());
		yes();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(w);
			}
		});

		NewsTest.login(fr);
		MainActivity a = NewsTest.news();
		ListView l = NewsTest.list(a, 2);
		// In the friend's news the request comes first, with landing page type 50.
		assertEquals("50", ((NewsData) l.getAdapter().getItem(0)).getLandingPageType());
		// With the guide switched on, FindMediaActivity opens FindMediaGuideActivity, which is
		// closed before the list is read.
		DataManager.getInstance().setShowFindMediaGuide(true);
		l.performItemClick(null, 0, 0);
		FindMediaActivity f = next(a, FindMediaActivity.class);
		click(next(f, FindMediaGuideActivity.class), R.id.button_close);
		ListView fl = (ListView) f.findViewById(R.id.list_content);
		Adapter r = waitRows(fl);
		assertEquals("Party " + w, ((ContentData) r.getItem(0)).getTitle());
		fl.performItemClick(null, 0, 0);
		final SharePopActivity p = next(f, SharePopActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(p, R.id.TextView_Vod_Title).length() > 0;
			}
		});
		// Sharing to all finishes the share popup, and the test waits for that before switching
		// members.
		click(p, R.id.Button_All_Share);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return p.isFinishing();
			}
		});

		NewsTest.login(me);
		l = NewsTest.list(NewsTest.news(), 3);
		NewsData found = (NewsData) l.getAdapter().getItem(0);
		// Back as the asker, the newest entry has landing page type 52 and its message carries the
		// word; opening it and answering yes ends in a thank-you toast.
		assertEquals("52", found.getLandingPageType());
		assertTrue(found.getActMsg().contains(w));
		l.performItemClick(null, 0, 0);
		yes();
		toast("Thank you.");
	}
}
