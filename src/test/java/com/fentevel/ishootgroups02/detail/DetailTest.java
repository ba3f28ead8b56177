/*
 * Tests a post's detail screen against the backend. Posts, replies and feelings are created by
 * direct server calls, and the screen is then opened from the home feed. Checks cover the title,
 * comments, feeling, editing, sharing and deletion, with info reading the server's copy back to
 * confirm that each change was saved. The helpers wait instead of asserting at once, because the
 * lists fill after network loads. feed and comments compare the row count, minus the rows that are
 * not posts or comments, with the expected number. back plays the host's part by passing a
 * finished child screen's result to its starter, so a test calls it before checking how the
 * starter used that result.
 */
package com.fentevel.ishootgroups02.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A post's detail screen, opened from the home feed: comments, feeling, editing and sharing. */
public class DetailTest extends AppTest {

	/** A text post; returns its ShootingId. */
	static String post(String[] m, String text, int open) throws Exception {
		// The upload response nests the new post under shootingInfo, and its ShootingId is the key
		// the other server calls and intents take.
		return N.Upload(m[0], text, open).getJSONObject("shootingInfo").getString("ShootingId");
	}

	static JSONObject info(String[] m, String id) throws Exception {
		// Reads the post as seen by the member whose first element is passed to call, so feeling
		// checks reflect that member's own choice.
		return call(m[0], "/Shooting/ShootingInfo", "ShootingId", id).getJSONObject("shootingInfo");
	}

	static ListView feed(MainActivity a, final int n) {
		final ListView l = (ListView) a.findViewById(R.id.list_content);
		// The feed has two rows that are not posts, so one post means getCount() is 3, and an
		// empty feed still counts 2.
		waitUntil(() -> l.getCount() - 2 == n);
		return l;
	}

	/** Opens the newest post of the home feed and waits until the post itself has loaded. */
	static DetailActivity open(MainActivity a) {
		ListView l = feed(a, 1);
		// The newest post sits at position 1, because position 0 is not a post row.
		l.performItemClick(null, 1, l.getItemIdAtPosition(1));
		DetailActivity d = next(a, DetailActivity.class);
		// The detail screen shows a dialog while it loads; once the latest dialog is no longer
		// showing, the post's fields have been filled.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return d;
	}

	static DetailActivity open(String[] m) {
		return open(hub(m));
	}

	static ListView comments(DetailActivity d, final int n) {
		final ListView l = (ListView) d.findViewById(R.id.ListView_Detail);
		// One row of the comment list is not a comment, which is why comment() shifts each index
		// by one; for example, comment 0 is row 1.
		waitUntil(() -> l.getCount() - 1 == n);
		return l;
	}

	static View comment(ListView l, int i) {
		return row(l, i + 1);
	}

	static String reply(ListView l, int i) {
		return text(comment(l, i), R.id.TextView_Detail_Reply_Text);
	}

	static String nick(ListView l, int i) {
		return text(comment(l, i), R.id.TextView_Detail_Reply_Nick);
	}

	@Test
	public void openingAPostFromTheFeedShowsItsTitleAndComments() throws Exception {
		String[][] m = friends();
		String id = post(m[1], "Picnic at the lake", 1);
		call(m[1][0], "/Shooting/AddReply", "ShootingId", id, "Mmo", "Who is coming?");
		call(m[0][0], "/Shooting/AddReply", "ShootingId", id, "Mmo", "Me!");
		call(m[0][0], "/Frd/AddFrdActivity", "ShootingId", id, "Act", "VW");
		DetailActivity d = open(m[0]);
		ListView l = comments(d, 2);
		waitUntil(() -> text(d, R.id.TextView_Detail_Title).equals("Picnic at the lake"));
		assertEquals("Fran", text(d, R.id.TextView_Detail_Nick));
		assertEquals("Comments 2", text(d, R.id.TextView_Detail_Comment));
		// Comments are listed newest first, so "Me!", written after "Who is coming?", is at index
		// 0, and the viewer's own nick gets " (me)".
		assertEquals("Me!", reply(l, 0));
		assertEquals("Me (me)", nick(l, 0));
		assertEquals("Who is coming?", reply(l, 1));
		// With two comments the more link stays hidden; olderCommentsComeOnMore shows it once
		// there are more than 20.
		assertEquals(View.GONE, d.findViewById(R.id.TextView_Detail_Reply_More).getVisibility());
		click(d, R.id.TextView_Detail_View);
		// The views dialog lists who registered the VW activity, which here is only the viewer, so
		// the grid holds one entry, "Me".
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.GridView_Thumb) != null);
		GridView g = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.GridView_Thumb);
		assertEquals(1, g.getAdapter().getCount());
		assertEquals("Me", text(g.getAdapter().getView(0, null, g), R.id.TextView_Name));
		// The viewer does not own the post, so the options menu hides edit and delete;
		// theFeedFollowsWhatTheDetailChanged shows delete appearing for the owner.
		assertFalse(shadowOf(d).getOptionsMenu().findItem(R.id.action_detail_edit).isVisible());
		assertFalse(shadowOf(d).getOptionsMenu().findItem(R.id.action_detail_delete).isVisible());
	}

	@Test
	public void onlyTheOwnerMaySetThePhotoPagersMainPicture() throws Exception {
		String[][] m = friends();
		post(m[1], "Beach", 2, "1", true, 1000, "P" + System.nanoTime());
		for (int i = 0; i < 2; i++) {
			DetailActivity d = open(m[i]);
			click(d, R.id.ImageView_Detail_Thumb);
			ThumbnailViewActivity t = next(d, ThumbnailViewActivity.class);
			// Index 0 is the viewer who did not post and gets the set button hidden; index 1 is
			// the owner and sees it.
			assertEquals(i == 0 ? View.GONE : View.VISIBLE, t.findViewById(R.id.button_set_ok).getVisibility());
		}
	}

	@Test
	public void aCommentIsAddedAndDeleted() throws Exception {
		String[][] m = friends();
		String id = post(m[1], "Lunch", 1);
		DetailActivity d = open(m[0]);
		comments(d, 0);
		((EditText) d.findViewById(R.id.EditText_Detail_Reply)).setText("Looks good");
		// After sending, the list grows to one row, the input is cleared, and the server's RplyCnt
		// for the post becomes 1.
		click(d, R.id.Button_Detail_Reply_Send);
		ListView l = comments(d, 1);
		assertEquals("Looks good", reply(l, 0));
		assertEquals("Comments 1", text(d, R.id.TextView_Detail_Comment));
		assertEquals("", text(d, R.id.EditText_Detail_Reply));
		assertEquals(1, info(m[1], id).getInt("RplyCnt"));
		// A long click on the viewer's own comment is handled (returns true); after yes() the list
		// and the server count both go back to 0.
		assertTrue(comment(l, 0).performLongClick());
		yes();
		comments(d, 0);
		assertEquals("Comments 0", text(d, R.id.TextView_Detail_Comment));
		assertEquals(0, info(m[1], id).getInt("RplyCnt"));
	}

	@Test
	public void aFeelingIsPicked() throws Exception {
		String[][] m = friends();
		String id = post(m[1], "Sunset", 1);
		DetailActivity d = open(m[0]);
		assertEquals("Feel", text(d, R.id.TextView_Detail_Feel));
		click(d, R.id.TextView_Detail_Feel);
		DetailFeelSelectActivity f = next(d, DetailFeelSelectActivity.class);
		// With no feeling set yet, the picker hides its clear option.
		assertEquals(View.GONE, f.findViewById(R.id.View_Feel_Clear).getVisibility());
		click(f, R.id.View_Feel_Love);
		back(d, f);
		assertEquals("Love", text(d, R.id.TextView_Detail_Feel));
		// Love is stored on the server as FeelType 1, and the detail label follows once back() has
		// delivered the picker's result.
		assertEquals(1, info(m[0], id).getInt("FeelType"));
	}

	@Test
	public void theOwnerEditsTheTitle() throws Exception {
		String[] me = member("Olga");
		String id = post(me, "Draft title", 1);
		DetailActivity d = open(me);
		menu(d, R.id.action_detail_edit);
		DetailEditActivity e = next(d, DetailEditActivity.class);
		// The edit screen starts with the current title.
		assertEquals("Draft title", text(e, R.id.EditText_Detail_Edit_Title));
		((EditText) e.findViewById(R.id.EditText_Detail_Edit_Title)).setText("Final title");
		menu(e, R.id.action_detail_edit_ok);
		back(d, e);
		waitUntil(() -> text(d, R.id.TextView_Detail_Title).equals("Final title"));
		// Editing changes Sbjt only: Mmo keeps the text the post was created with.
		assertEquals("Final title", info(me, id).getString("Sbjt"));
		assertEquals("Draft title", info(me, id).getString("Mmo"));
	}

	@Test
	public void aPostSharedWithAFriendReachesTheFriend() throws Exception {
		final String[][] m = friends();
		post(m[0], "Only for Fran", 0);
		DetailActivity d = open(m[0]);
		// Sharing reads the app's friend list, so the test waits until it holds exactly one entry,
		// the friend whose id equals m[1][1].
		waitUntil(() -> DataManager.getInstance().getFriendList().size() == 1 && DataManager.getInstance().getFriendList().get(0).getFrID().equals(m[1][1]));
		menu(d, R.id.action_detail_share);
		ShareFriendSelectActivity s = next(d, ShareFriendSelectActivity.class);
		ListView l = (ListView) s.findViewById(R.id.ListView_Sel_Friend);
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("Fran", ((TextView) row.findViewById(R.id.TextView_Name)).getText().toString());
		row.findViewById(R.id.LinearLayout_item).performClick();
		// she stays picked while a search hides her
		((EditText) s.findViewById(R.id.EditText_Fr_Search)).setText("zzz");
		waitUntil(() -> l.getAdapter().getCount() == 0);
		// OK is pressed while the search shows no rows, and the share still reaches one friend, as
		// the toast confirms.
		menu(s, R.id.menu_ok);
		back(d, s);
		toast("Shared with 1 friend(s).");
		// The post was created with open 0, yet after sharing it is in the friend's feed, posted
		// by "Me".
		DetailActivity f = open(m[1]);
		waitUntil(() -> text(f, R.id.TextView_Detail_Title).equals("Only for Fran"));
		assertEquals("Me", text(f, R.id.TextView_Detail_Nick));
	}

	@Test
	public void olderCommentsComeOnMore() throws Exception {
		String[][] m = friends();
		String id = post(m[1], "Busy thread", 1);
		// Writes replies c1 to c21 in order; the first page shows the 20 newest, with c21 on top,
		// and More appends the rest.
		for (int i = 1; i <= 21; i++)
			call(m[1][0], "/Shooting/AddReply", "ShootingId", id, "Mmo", "c" + i);
		DetailActivity d = open(m[0]);
		ListView l = comments(d, 20);
		assertEquals("c21", reply(l, 0));
		assertEquals(View.VISIBLE, d.findViewById(R.id.TextView_Detail_Reply_More).getVisibility());
		click(d, R.id.TextView_Detail_Reply_More);
		comments(d, 21);
		// After More, the list holds all 21 comments; the oldest, c1, is last at index 20, and the
		// link hides again.
		assertEquals("c1", reply(l, 20));
		assertEquals(View.GONE, d.findViewById(R.id.TextView_Detail_Reply_More).getVisibility());
	}

	@Test
	public void commentRowsShowAndDeleteByWhoWroteThem() throws Exception {
		String[][] m = friends();
		String[] stranger = member("Stan");
		// Stan is befriended with the post's owner only, so to the viewer he shows as "Unknown".
		befriend(stranger, m[1]);
		String id = post(m[1], "Party", 1);
		call(stranger[0], "/Shooting/AddReply", "ShootingId", id, "Mmo", "from Stan");
		call(m[1][0], "/Shooting/AddReply", "ShootingId", id, "Mmo", "from Fran");
		call(m[0][0], "/Shooting/AddReply", "ShootingId", id, "Mmo", "from me");
		ListView l = comments(open(m[0]), 3);
		assertEquals("Me (me)", nick(l, 0));
		assertEquals("Fran", nick(l, 1));
		assertEquals("Unknown", nick(l, 2));
		// The viewer cannot delete other members' comments, so these long clicks are not handled.
		assertFalse(comment(l, 1).performLongClick());
		assertFalse(comment(l, 2).performLongClick());
		DetailActivity d = open(m[1]);
		// The post's owner may delete another member's comment: Stan's, at index 2, is removed,
		// and the server count drops from 3 to 2.
		assertTrue(comment(comments(d, 3), 2).performLongClick());
		yes();
		comments(d, 2);
		assertEquals(2, info(m[1], id).getInt("RplyCnt"));
	}

	@Test
	public void aFeelingIsCleared() throws Exception {
		String[][] m = friends();
		String id = post(m[1], "Rain", 1);
		// FeelType 3 is set on the server before opening, and the screen shows it as "Like".
		call(m[0][0], "/Mbr/RegFeel", "ShootingId", id, "FeelType", "3");
		DetailActivity d = open(m[0]);
		waitUntil(() -> text(d, R.id.TextView_Detail_Feel).equals("Like"));
		click(d, R.id.TextView_Detail_Feel);
		DetailFeelSelectActivity f = next(d, DetailFeelSelectActivity.class);
		// The picker hides the feeling already chosen; picking clear resets the server to FeelType
		// 0 and the label to "Feel".
		assertEquals(View.GONE, f.findViewById(R.id.View_Feel_Like).getVisibility());
		click(f, R.id.View_Feel_Clear);
		back(d, f);
		assertEquals("Feel", text(d, R.id.TextView_Detail_Feel));
		assertEquals(0, info(m[0], id).getInt("FeelType"));
	}

	@Test
	public void theFeedFollowsWhatTheDetailChanged() throws Exception {
		String[] me = member("Olga");
		String id = post(me, "Mine", 1);
		MainActivity a = hub(me);
		DetailActivity d = open(a);
		((EditText) d.findViewById(R.id.EditText_Detail_Reply)).setText("first");
		click(d, R.id.Button_Detail_Reply_Send);
		comments(d, 1);
		// Leaves through the home item so the hub gets the detail's result and updates the feed
		// row.
		menu(d, android.R.id.home);
		back(a, d);
		ListView l = feed(a, 1);
		l.setSelection(1);
		// setSelection scrolls row 1 into view, and idling lays it out; getChildAt counts from the
		// first visible row, hence the subtraction.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Comments 1", ((TextView) l.getChildAt(1 - l.getFirstVisiblePosition()).findViewById(R.id.TextView_Text_Comment_Text)).getText().toString());
		final DetailActivity e = open(a);
		// The delete item only becomes visible once the post has loaded and the viewer is known to
		// own it.
		waitUntil(() -> shadowOf(e).getOptionsMenu().findItem(R.id.action_detail_delete).isVisible());
		menu(e, R.id.action_detail_delete);
		yes();
		back(a, e);
		// After a delete, no result intent is set; the feed still empties, and the server answers
		// the post's lookup with Code -1.
		assertEquals(null, shadowOf(e).getResultIntent());
		feed(a, 0);
		assertEquals(-1, call(me[0], "/Shooting/ShootingInfo", "ShootingId", id).getJSONObject("ReturnValue").getInt("Code"));
	}

	/** Waits for the screen to finish and hands its result to the one that started it, as the host does. */
	static void back(Activity to, final Activity from) {
		// Waits for the child to finish before reading its result; read earlier, the result code
		// and intent could still be unset.
		waitUntil(() -> from.isFinishing());
		// receiveResult pairs the result with the child's own intent, the same intent the starter
		// used.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		// Idling runs whatever the starter posted while handling the result, before the caller
		// asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
