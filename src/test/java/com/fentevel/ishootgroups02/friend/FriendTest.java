/*
 * Drives the friend features end to end in Robolectric against the API. Members are created and
 * related through AppTest helpers, then one member logs in and the friends tab of MainActivity is
 * opened. Rows are found by name and their buttons clicked, with waitUntil polling until the
 * asynchronous answers reach the views. Several tests log in as two members in turn, so login here
 * also resets the phone-book state kept in the DataManager singleton. Where the screen alone would
 * not prove an outcome, the server state is read directly with call.
 */
package com.fentevel.ishootgroups02.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.join.Recommend2FriendActivity;
import com.fentevel.ishootgroups02.list.FriendHomeActivity;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Friends, groups and profiles: MainFragment3 in MainActivity, the friend screens, the profile popup
 * and a friend's home. Members are made and related through the API; the phone's contacts come from
 * the host's contacts provider (AppTest.contacts).
 */
public class FriendTest extends AppTest {

	/**
	 * Wraps AppTest.login for tests that switch members within one run. DataManager is a single
	 * instance shared by every login, so its address-phone string and its conPhoneArr field are
	 * reset after each login. The field is set by reflection because the shown code uses no setter
	 * for it.
	 */
	protected static void login(String[] m) {
		AppTest.login(m);
		// a new session: the contacts are read again
		DataManager.getInstance().setAddressPhone("");
		ReflectionHelpers.setField(DataManager.getInstance(), "conPhoneArr", null);
	}

	/**
	 * Builds a new MainActivity through its whole setup cycle and switches it to the friends tab
	 * with the menu helper. Every test logs in before calling it, so the tab is built for that
	 * member.
	 */
	static MainActivity friendsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu(main, R.id.menu_friends);
		return main;
	}

	/** The row of the friends list (or a row container) that shows this name, or null. */
	static View row(ViewGroup list, String name) {
		// A ListView holds as children only the rows it has laid out, so for a ListView the
		// adapter count is used and each row is built fresh with getView. Any other ViewGroup is
		// walked through its real children.
		int n = list instanceof ListView ? ((ListView) list).getAdapter().getCount() : list.getChildCount();
		for (int i = 0; i < n; i++) {
			View v = list instanceof ListView ? ((ListView) list).getAdapter().getView(i, null, list) : list.getChildAt(i);
			TextView t = (TextView) v.findViewById(R.id.TextView_Name);
			// startsWith rather than equals, so a label such as b[2] + " (Bobby)" in
			// requestAndAccept still matches b[2]. Rows without a TextView_Name are skipped.
			// Because a prefix matches, one test name should not be the start of another.
			if (t != null && t.getText().toString().startsWith(name))
				return v;
		}
		// Null when nothing matches, which lets callers inside waitUntil keep polling until the
		// row appears.
		return null;
	}

	/**
	 * There are three sessions in turn. Ann finds Bob among the suggested users, since his number
	 * is in her contacts, and sends a request. Bob confirms it from his friends list. Ann then
	 * sees Bob as a friend, labelled with the name her contacts give him.
	 */
	@Test
	public void requestAndAccept() throws Exception {
		final String[] a = someone("Ann"), b = someone("Bob");
		// b[3] is Bob's number. It is stored under the contact name Bobby so the last assertion
		// can expect that name in his label.
		contacts("Bobby", b[3]);
		login(a);
		MainActivity main = friendsTab();
		click(main, R.id.RelativeLayout_User);
		final FriendUserActivity user = next(main, FriendUserActivity.class);
		final ViewGroup gen = (ViewGroup) user.findViewById(R.id.LinearLayout_GeneralFr_List);
		// The suggestion list fills asynchronously, so the row is awaited before its button is
		// used.
		waitUntil(() -> row(gen, b[2]) != null);
		row(gen, b[2]).findViewById(R.id.Button_Call).performClick();
		yes();
		// The toast and the row's waiting marker must hold in the same poll, so the test cannot
		// pass on a toast while the row still shows its old state.
		waitUntil(() -> "Your friend request was sent.".equals(ShadowToast.getTextOfLatestToast())
				&& row(gen, b[2]).findViewById(R.id.TextView_Wait).getVisibility() == View.VISIBLE);
		// Both activities are finished before switching member, so the next session starts from a
		// new MainActivity.
		user.finish();
		main.finish();

		login(b);
		main = friendsTab();
		final ListView list = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list, a[2]) != null);
		View r = row(list, a[2]);
		// On the receiving side a pending request shows a confirm button on the row.
		assertEquals(View.VISIBLE, r.findViewById(R.id.Button_Conf).getVisibility());
		r.findViewById(R.id.Button_Conf).performClick();
		yes();
		// After confirming, Button_Delete becoming visible marks the row as an accepted friend.
		waitUntil(() -> row(list, a[2]).findViewById(R.id.Button_Delete).getVisibility() == View.VISIBLE);
		main.finish();

		login(a);
		main = friendsTab();
		final ListView list2 = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list2, b[2]) != null);
		r = row(list2, b[2]);
		assertEquals(View.VISIBLE, r.findViewById(R.id.Button_Delete).getVisibility());
		// The label joins the member's name with the phone-book name in parentheses.
		assertEquals(b[2] + " (Bobby)", ((TextView) r.findViewById(R.id.TextView_Name)).getText().toString());
	}

	/**
	 * Ann opens Bob's profile popup from his thumbnail and goes on to his home. There she checks
	 * his text post and the viewer list of his video, then leaves a message.
	 */
	@Test
	public void friendHomeShowsTheirPosts() throws Exception {
		final String[] a = someone("Ann"), b = someone("Bob");
		befriend(a, b);
		// A text post by Bob. The later assertion looks for its Mmo text.
		call(b[0], "/Shooting/AddShooting", "ShootingKind", "0", "OpnSect", "1", "Sbjt", "Hi", "Mmo", "Hello from Bob");
		// Ann's activity on a new video of Bob's. Because of it, the viewer dialog later holds
		// exactly one entry.
		call(a[0], "/Frd/AddFrdActivity", "ShootingId", video(b, "Surfing")[0], "Act", "VW");
		login(a);
		MainActivity main = friendsTab();
		final ListView list = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list, b[2]) != null);
		row(list, b[2]).findViewById(R.id.Image_Thumb).performClick();
		final ProfilePopActivity pop = next(main, ProfilePopActivity.class);
		waitUntil(() -> text(pop, R.id.TextView_Nick).equals(b[2]));
		assertEquals(View.VISIBLE, pop.findViewById(R.id.View_Friend).getVisibility());
		click(pop, R.id.Button_go_home);
		FriendHomeActivity home = next(pop, FriendHomeActivity.class);
		final ListView posts = (ListView) home.findViewById(R.id.list_friend_home);
		// More than three rows are awaited before reading. The test relies on row 1 being the
		// video and row 2 the text post.
		waitUntil(() -> posts.getAdapter().getCount() > 3);
		assertTrue(shows(posts.getAdapter().getView(2, null, posts), "Hello from Bob"));
		// who has seen the video: Ann, under her own name
		posts.getAdapter().getView(1, null, posts).findViewById(R.id.Rel_view).performClick();
		// The viewer dialog is filled after a request, so the latest dialog is polled until it
		// contains the grid.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.GridView_Thumb) != null);
		GridView g = (GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.GridView_Thumb);
		assertEquals(1, g.getAdapter().getCount());
		assertEquals(a[2], text(g.getAdapter().getView(0, null, g), R.id.TextView_Name));
		((TextView) home.findViewById(R.id.EditText_FriendHome_Msg)).setText("Nice post");
		click(home, R.id.Button_FriendHome_Send);
		final View msgs = home.findViewById(R.id.LinearLayout_FriendHome_Msg);
		// A sent message is shown as the sender's name, " : ", then the text.
		waitUntil(() -> shows(msgs, a[2] + " : Nice post"));
	}

	/**
	 * Takes a group through its whole life. It is created empty, Bob is added from his friend
	 * row's menu, he is removed again in the edit screen, and the group is deleted. The server's
	 * group lists are checked directly.
	 */
	@Test
	public void groupMakeAddRemoveDelete() throws Exception {
		final String[] a = someone("Ann"), b = someone("Bob");
		befriend(a, b);
		login(a);
		MainActivity main = friendsTab();
		final ListView list = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list, b[2]) != null);
		click(main, R.id.RelativeLayout_Group);
		final GroupActivity groups = next(main, GroupActivity.class);
		click(groups, R.id.button_add_group);
		GroupAddActivity add = next(groups, GroupAddActivity.class);
		((TextView) add.findViewById(R.id.EditText_Group_Name)).setText("Team");
		// The group is saved from the options menu item and then confirmed.
		shadowOf(add).clickMenuItem(R.id.action_group_ok);
		yes();
		// Saving a new group opens its member screen, which is still empty.
		GroupMemberActivity empty = next(add, GroupMemberActivity.class);
		assertEquals("Team", text(empty, R.id.TextView_GroupName));
		assertEquals("(0 people)", text(empty, R.id.TextView_GroupCount));

		// MainActivity stays alive under the group screens, so Bob's row is still reachable. Item
		// 0 of the menu his Button_Delete opens leads to the group picker.
		row(list, b[2]).findViewById(R.id.Button_Delete).performClick();
		final AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(0);
		// The picker only appears after a load. The wait therefore skips both the menu dialog
		// itself and any progress dialog shown in between.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != menu && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		// The picker item shows the group name with its member count at that moment, which is 0.
		assertEquals("Team (0 people)", shadowOf(pick).getItems()[0].toString());
		shadowOf(pick).clickOnItem(0);
		yes();
		toast("The groups were saved.");
		final ListView gl = (ListView) groups.findViewById(R.id.ListView_Group);
		// The test never stops GroupActivity, so onRestart is called by reflection to make it
		// reload as it would on returning to the front.
		ReflectionHelpers.callInstanceMethod(groups, "onRestart");
		waitUntil(() -> gl.getAdapter().getCount() == 2);
		gl.performItemClick(null, 0, 0);
		final GroupMemberActivity one = next(groups, GroupMemberActivity.class);
		final ListView members = (ListView) one.findViewById(R.id.ListView_Friend);
		waitUntil(() -> members.getAdapter().getCount() == 1);
		assertTrue(row(members, b[2]) != null);
		assertEquals(View.GONE, one.findViewById(R.id.NoListArea).getVisibility());

		click(one, R.id.TextView_Group_Mod);
		final GroupModActivity mod = next(one, GroupModActivity.class);
		final ListView friends = (ListView) mod.findViewById(R.id.ListView_Friend);
		// Bob's checkbox starts checked because he is a member. Clicking it unchecks him before
		// saving.
		waitUntil(() -> ((CheckBox) row(friends, b[2]).findViewById(R.id.CheckBox_Select)).isChecked());
		row(friends, b[2]).findViewById(R.id.CheckBox_Select).performClick();
		shadowOf(mod).clickMenuItem(R.id.action_group_ok);
		yes();
		GroupMemberActivity none = next(mod, GroupMemberActivity.class);
		assertEquals("(0 people)", text(none, R.id.TextView_GroupCount));
		// The server is asked directly for the first group's id and then for its member list,
		// which must be empty.
		String grp = call(a[0], "/Grp/GrpList").getJSONArray("Grp").getJSONObject(0).getString("GrpId");
		assertEquals(0, call(a[0], "/Grp/GetFrdLstinGrp", "GrpId", grp).getJSONArray("Grp").length());

		// The delete screen is opened from GroupActivity's own menu, even though other activities
		// were started over it.
		shadowOf(groups).clickMenuItem(R.id.action_group_filter_delete);
		final GroupDelActivity del = next(groups, GroupDelActivity.class);
		final ListView dl = (ListView) del.findViewById(R.id.ListView_Group);
		waitUntil(() -> dl.getAdapter().getCount() == 1);
		row(dl, "Team").findViewById(R.id.CheckBox_Delete_Mode).performClick();
		shadowOf(del).clickMenuItem(R.id.action_group_filter_delete);
		// The delete screen finishing is the sign that the server's answer to the delete came
		// back.
		waitUntil(() -> del.isFinishing());
		assertEquals("The group was deleted.", ShadowToast.getTextOfLatestToast());
		ReflectionHelpers.callInstanceMethod(groups, "onRestart");
		// With no group left, the reloaded screen shows its empty-state area.
		waitUntil(() -> groups.findViewById(R.id.NoListArea).getVisibility() == View.VISIBLE);
	}

	/**
	 * The profile popup's buttons depend on the relation. The sender of a pending request sees
	 * Cancel and no View_Basic2. The receiver sees View_Basic2, confirms there, and then sees the
	 * friend block.
	 */
	@Test
	public void profilePopActsByState() throws Exception {
		final String[] a = someone("Ann"), b = someone("Bob");
		// Leaves a pending request from Ann to Bob with no reply.
		request(a, b);
		login(a);
		MainActivity main = friendsTab();
		final ListView list = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list, b[2]) != null);
		row(list, b[2]).findViewById(R.id.Image_Thumb).performClick();
		final ProfilePopActivity sent = next(main, ProfilePopActivity.class);
		waitUntil(() -> text(sent, R.id.TextView_Nick).equals(b[2]));
		assertEquals(View.VISIBLE, sent.findViewById(R.id.Button_Cancel).getVisibility());
		assertEquals(View.GONE, sent.findViewById(R.id.View_Basic2).getVisibility());

		login(b);
		main = friendsTab();
		final ListView list2 = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list2, a[2]) != null);
		row(list2, a[2]).findViewById(R.id.Image_Thumb).performClick();
		final ProfilePopActivity got = next(main, ProfilePopActivity.class);
		waitUntil(() -> text(got, R.id.TextView_Nick).equals(a[2]));
		assertEquals(View.VISIBLE, got.findViewById(R.id.View_Basic2).getVisibility());
		assertEquals(View.GONE, got.findViewById(R.id.View_Friend).getVisibility());
		click(got, R.id.Button_Conf);
		yes();
		waitUntil(() -> got.findViewById(R.id.View_Friend).getVisibility() == View.VISIBLE);
		assertEquals("You are now friends.", ShadowToast.getTextOfLatestToast());
		click(got, R.id.ImageView_Close);
		// After confirming, closing the popup returns RESULT_OK with frState 1 in the result
		// intent.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(got).getResultCode());
		assertEquals(1, shadowOf(got).getResultIntent().getIntExtra("frState", 0));
	}

	/**
	 * Ann cuts the friendship through item 1 of the row's menu and then blocks Bob. A request from
	 * Bob to Ann is then refused.
	 */
	@Test
	public void cutThenBlockStopsRequests() throws Exception {
		final String[] a = someone("Ann"), b = someone("Bob");
		befriend(a, b);
		login(a);
		MainActivity main = friendsTab();
		final ListView list = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list, b[2]) != null);
		row(list, b[2]).findViewById(R.id.Button_Delete).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		yes();
		// After the cut, the row offers both block and call again.
		waitUntil(() -> row(list, b[2]).findViewById(R.id.Button_Block).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, row(list, b[2]).findViewById(R.id.Button_Call).getVisibility());
		row(list, b[2]).findViewById(R.id.Button_Block).performClick();
		yes();
		// The unblock button appearing shows that the block took effect.
		waitUntil(() -> row(list, b[2]).findViewById(R.id.Button_UnBlock).getVisibility() == View.VISIBLE);

		login(b);
		main = friendsTab();
		final ListView list2 = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list2, a[2]) != null);
		row(list2, a[2]).findViewById(R.id.Button_Call).performClick();
		yes();
		// Bob's row still offers a call; only the answer to his request shows the block.
		toast("You cannot send a request to this member.");
	}

	/**
	 * Bob rejects Ann's pending request. The row disappears, and Ann's friend list on the server
	 * stays empty, so no relation is left behind.
	 */
	@Test
	public void refusingARequestRemovesIt() throws Exception {
		final String[] a = someone("Ann"), b = someone("Bob");
		request(a, b);
		login(b);
		MainActivity main = friendsTab();
		final ListView list = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list, a[2]) != null);
		row(list, a[2]).findViewById(R.id.Button_Reject).performClick();
		yes();
		// The toast and the row's removal are awaited together in one poll.
		waitUntil(() -> "The request was refused.".equals(ShadowToast.getTextOfLatestToast()) && row(list, a[2]) == null);
		assertEquals(0, call(a[0], "/Frd/FrdList").getJSONArray("FrdList").length());
	}

	/**
	 * A blank name is refused both when creating and when renaming a group. Two spaces count as
	 * blank, as the first check shows.
	 */
	@Test
	public void groupWithoutNameIsRefused() throws Exception {
		String[] a = someone("Ann");
		login(a);
		// GroupActivity is started on its own here, without the friends tab.
		GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
		click(groups, R.id.button_add_group);
		GroupAddActivity add = next(groups, GroupAddActivity.class);
		((TextView) add.findViewById(R.id.EditText_Group_Name)).setText("  ");
		shadowOf(add).clickMenuItem(R.id.action_group_ok);
		assertEquals("Please enter a group name.", ShadowToast.getTextOfLatestToast());
		// No activity was started and the server has no group, so nothing was saved.
		assertEquals(null, shadowOf(add).getNextStartedActivity());
		assertEquals(0, call(a[0], "/Grp/GrpList").getJSONArray("Grp").length());

		((TextView) add.findViewById(R.id.EditText_Group_Name)).setText("Team");
		shadowOf(add).clickMenuItem(R.id.action_group_ok);
		yes();
		GroupMemberActivity team = next(add, GroupMemberActivity.class);
		click(team, R.id.TextView_Group_Mod);
		GroupModActivity mod = next(team, GroupModActivity.class);
		((TextView) mod.findViewById(R.id.EditText_Group_Name)).setText("");
		shadowOf(mod).clickMenuItem(R.id.action_group_ok);
		assertEquals("Please enter a group name.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(mod).getNextStartedActivity());
		// The rename to an empty name left the stored name as Team.
		assertEquals("Team", call(a[0], "/Grp/GrpList").getJSONArray("Grp").getJSONObject(0).getString("GrpNm"));
	}

	/**
	 * The recommendation screen lists contacts who are members but not yet friends. Of the four
	 * contacts, Cid is already a friend, the third number belongs to no member and the last is
	 * Ann's own. That leaves only Bob.
	 */
	@Test
	public void suggestedFriendsAfterJoining() throws Exception {
		final String[] a = someone("Ann"), b = someone("Bob"), c = someone("Cid");
		befriend(a, c);
		contacts("Bobby", b[3], "Cindy", c[3], "Nobody", "01055500011", "Me", a[3]);
		login(a);
		// started as InputNameActivity starts it once the member has joined (JoinTest goes there)
		Recommend2FriendActivity rec = Robolectric.buildActivity(Recommend2FriendActivity.class).setup().get();
		final ViewGroup l = (ViewGroup) rec.findViewById(R.id.LinearLayout_List);
		waitUntil(() -> l.getChildCount() > 0);
		// The count is checked only once the first row has appeared.
		assertEquals(1, l.getChildCount());
		row(l, b[2]).findViewById(R.id.Button_Call).performClick();
		yes();
		// After the request the list still has its one row, now marked as waiting, with the call
		// button hidden.
		waitUntil(() -> "Your friend request was sent.".equals(ShadowToast.getTextOfLatestToast()) && l.getChildCount() == 1
				&& l.getChildAt(0).findViewById(R.id.TextView_Wait).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, l.getChildAt(0).findViewById(R.id.Button_Call).getVisibility());
	}

	/**
	 * Bob is a friend and Cid has a pending request, so only the two numbers that belong to no
	 * member can be invited: Granny Smith and Zed. The invite screen is opened three times to show
	 * that the list does not grow with repeated contact scans.
	 */
	@Test
	public void inviteContactsAfterTheSuggestionsListsEachNonMemberOnce() throws Exception {
		final String[] a = someone("Ann"), b = someone("Bob"), c = someone("Cid");
		befriend(a, b);
		request(a, c);
		// Zed's number is written with dashes, unlike the others, and must still count as one
		// non-member.
		contacts("Bobby", b[3], "Cindy", c[3], "Granny Smith", "01055500011", "Zed", "010-5550-0022");
		login(a);
		MainActivity main = friendsTab();
		final ListView list = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list, b[2]) != null);
		// the suggested members first; they keep their own contact scan
		click(main, R.id.RelativeLayout_User);
		FriendUserActivity user = next(main, FriendUserActivity.class);
		final ViewGroup gen = (ViewGroup) user.findViewById(R.id.LinearLayout_GeneralFr_List);
		waitUntil(() -> row(gen, c[2]) != null);
		// a suggested member carries the name the phone book gives him
		assertEquals(c[2] + " (Cindy)", ((TextView) row(gen, c[2]).findViewById(R.id.TextView_Name)).getText().toString());
		user.finish();
		FriendConActivity con = null;
		// Each pass opens a new FriendConActivity. Exactly 2 rows every time shows that a rescan
		// does not add the same contacts again.
		for (int i = 0; i < 3; i++) {
			click(main, R.id.RelativeLayout_Find);
			con = next(main, FriendConActivity.class);
			final ListView l = (ListView) con.findViewById(R.id.ListView_Friend);
			waitUntil(() -> l.getAdapter().getCount() > 0);
			assertEquals(2, l.getAdapter().getCount());
			assertTrue(row(l, "Granny Smith") != null && row(l, "Zed") != null);
		}
		// The screen from the last pass is used for the search and the invite.
		final ListView l = (ListView) con.findViewById(R.id.ListView_Friend);
		EditText search = (EditText) con.findViewById(R.id.EditText_Search);
		// Typing Gra keeps only Granny Smith. Clearing the text brings both rows back.
		search.setText("Gra");
		waitUntil(() -> l.getAdapter().getCount() == 1 && row(l, "Granny Smith") != null);
		search.setText("");
		waitUntil(() -> l.getAdapter().getCount() == 2);
		// Both contacts are selected before the invite menu item, so the toast counts 2.
		row(l, "Granny Smith").findViewById(R.id.CheckBox_Select).performClick();
		row(l, "Zed").findViewById(R.id.CheckBox_Select).performClick();
		shadowOf(con).clickMenuItem(R.id.action_inv);
		yes();
		waitUntil(con::isFinishing);
		assertEquals("2 invitation(s) sent.", ShadowToast.getTextOfLatestToast());
	}
}
