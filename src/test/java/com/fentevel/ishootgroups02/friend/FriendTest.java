package com.fentevel.ishootgroups02.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.join.Recommend2FriendActivity;
import com.fentevel.ishootgroups02.list.FriendHomeActivity;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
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

	static int seq = (int) (System.nanoTime() % 100000);
	static JSONObject api(String path, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		OutputStream o = c.getOutputStream();
		o.write(b.toString().getBytes("UTF-8"));
		o.close();
		InputStream in = c.getInputStream();
		String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(s);
	}

	/** A new member joined with a phone number: {MbrId, Name, Mob, AccessToken}. */
	static JSONObject member(String name) throws Exception {
		String mob = "0109" + (++seq) + "77";
		api("/Mbr/RequestCert", "Mob", mob);
		api("/Mbr/ConfirmCertNo", "Mob", mob, "CertNo", SERVER.certNo(mob));
		return api("/Mbr/CreateMbr", "Mob", mob, "Name", name + seq).getJSONObject("Mbr");
	}

	static void login(JSONObject m) throws Exception {
		DataManager d = DataManager.getInstance();
		d.setAccessToken(m.getString("AccessToken"));
		d.setMbrNo(m.getString("MbrId"));
		d.setLoginPhone(m.getString("Mob"));
		d.setLoginNick(m.getString("Name"));
		// a new session: the contacts are read again
		d.setAddressPhone("");
		ReflectionHelpers.setField(d, "conPhoneArr", null);
	}

	static MainActivity friendsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_friends);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The row of the friends list (or a row container) that shows this name, or null. */
	static View row(ViewGroup list, String name) {
		int n = list instanceof ListView ? ((ListView) list).getAdapter().getCount() : list.getChildCount();
		for (int i = 0; i < n; i++) {
			View v = list instanceof ListView ? ((ListView) list).getAdapter().getView(i, null, list) : list.getChildAt(i);
			TextView t = (TextView) v.findViewById(R.id.TextView_Name);
			if (t != null && t.getText().toString().startsWith(name))
				return v;
		}
		return null;
	}

	static void yes() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	static void befriend(JSONObject a, JSONObject b) throws Exception {
		api("/Frd/FrdAction", "AccessToken", a.getString("AccessToken"), "FrdId", b.getString("MbrId"), "Act", "req");
		api("/Frd/FrdAction", "AccessToken", b.getString("AccessToken"), "FrdId", a.getString("MbrId"), "Act", "acp");
	}

	@Test
	public void requestAndAccept() throws Exception {
		final JSONObject a = member("Ann"), b = member("Bob");
		contacts("Bobby", b.getString("Mob"));
		login(a);
		MainActivity main = friendsTab();
		click(main, R.id.RelativeLayout_User);
		final FriendUserActivity user = next(main, FriendUserActivity.class);
		final ViewGroup gen = (ViewGroup) user.findViewById(R.id.LinearLayout_GeneralFr_List);
		waitUntil(() -> row(gen, b.getString("Name")) != null);
		row(gen, b.getString("Name")).findViewById(R.id.Button_Call).performClick();
		yes();
		waitUntil(() -> "Your friend request was sent.".equals(ShadowToast.getTextOfLatestToast())
				&& row(gen, b.getString("Name")).findViewById(R.id.TextView_Wait).getVisibility() == View.VISIBLE);
		user.finish();
		main.finish();

		login(b);
		main = friendsTab();
		final ListView list = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list, a.getString("Name")) != null);
		View r = row(list, a.getString("Name"));
		assertEquals(View.VISIBLE, r.findViewById(R.id.Button_Conf).getVisibility());
		r.findViewById(R.id.Button_Conf).performClick();
		yes();
		waitUntil(() -> row(list, a.getString("Name")).findViewById(R.id.Button_Delete).getVisibility() == View.VISIBLE);
		main.finish();

		login(a);
		main = friendsTab();
		final ListView list2 = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list2, b.getString("Name")) != null);
		r = row(list2, b.getString("Name"));
		assertEquals(View.VISIBLE, r.findViewById(R.id.Button_Delete).getVisibility());
		assertEquals(b.getString("Name") + " (Bobby)", ((TextView) r.findViewById(R.id.TextView_Name)).getText().toString());
	}

	@Test
	public void friendHomeShowsTheirPosts() throws Exception {
		final JSONObject a = member("Ann"), b = member("Bob");
		befriend(a, b);
		api("/Shooting/AddShooting", "AccessToken", b.getString("AccessToken"), "ShootingKind", "0", "OpnSect", "1", "Sbjt", "Hi", "Mmo", "Hello from Bob");
		login(a);
		MainActivity main = friendsTab();
		final ListView list = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list, b.getString("Name")) != null);
		row(list, b.getString("Name")).findViewById(R.id.Image_Thumb).performClick();
		final ProfilePopActivity pop = next(main, ProfilePopActivity.class);
		waitUntil(() -> text(pop, R.id.TextView_Nick).equals(b.getString("Name")));
		assertEquals(View.VISIBLE, pop.findViewById(R.id.View_Friend).getVisibility());
		click(pop, R.id.Button_go_home);
		FriendHomeActivity home = next(pop, FriendHomeActivity.class);
		final ListView posts = (ListView) home.findViewById(R.id.list_friend_home);
		waitUntil(() -> posts.getAdapter().getCount() > 2);
		View r = posts.getAdapter().getView(1, null, posts);
		assertTrue(shows(r, "Hello from Bob"));
		((TextView) home.findViewById(R.id.EditText_FriendHome_Msg)).setText("Nice post");
		click(home, R.id.Button_FriendHome_Send);
		final View msgs = home.findViewById(R.id.LinearLayout_FriendHome_Msg);
		waitUntil(() -> shows(msgs, a.getString("Name") + " : Nice post"));
	}

	@Test
	public void groupMakeAddRemoveDelete() throws Exception {
		final JSONObject a = member("Ann"), b = member("Bob");
		befriend(a, b);
		login(a);
		MainActivity main = friendsTab();
		final ListView list = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list, b.getString("Name")) != null);
		click(main, R.id.RelativeLayout_Group);
		final GroupActivity groups = next(main, GroupActivity.class);
		click(groups, R.id.button_add_group);
		GroupAddActivity add = next(groups, GroupAddActivity.class);
		((TextView) add.findViewById(R.id.EditText_Group_Name)).setText("Team");
		shadowOf(add).clickMenuItem(R.id.action_group_ok);
		yes();
		GroupMemberActivity empty = next(add, GroupMemberActivity.class);
		assertEquals("Team", text(empty, R.id.TextView_GroupName));
		assertEquals("(0 people)", text(empty, R.id.TextView_GroupCount));

		row(list, b.getString("Name")).findViewById(R.id.Button_Delete).performClick();
		final AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(0);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != menu && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Team (0 people)", shadowOf(pick).getItems()[0].toString());
		shadowOf(pick).clickOnItem(0);
		yes();
		waitUntil(() -> "The groups were saved.".equals(ShadowToast.getTextOfLatestToast()));
		final ListView gl = (ListView) groups.findViewById(R.id.ListView_Group);
		ReflectionHelpers.callInstanceMethod(groups, "onRestart");
		waitUntil(() -> gl.getAdapter().getCount() == 2);
		gl.performItemClick(null, 0, 0);
		final GroupMemberActivity one = next(groups, GroupMemberActivity.class);
		final ListView members = (ListView) one.findViewById(R.id.ListView_Friend);
		waitUntil(() -> members.getAdapter().getCount() == 1);
		assertTrue(row(members, b.getString("Name")) != null);
		assertEquals(View.GONE, one.findViewById(R.id.NoListArea).getVisibility());

		click(one, R.id.TextView_Group_Mod);
		final GroupModActivity mod = next(one, GroupModActivity.class);
		final ListView friends = (ListView) mod.findViewById(R.id.ListView_Friend);
		waitUntil(() -> ((CheckBox) row(friends, b.getString("Name")).findViewById(R.id.CheckBox_Select)).isChecked());
		row(friends, b.getString("Name")).findViewById(R.id.CheckBox_Select).performClick();
		shadowOf(mod).clickMenuItem(R.id.action_group_ok);
		yes();
		GroupMemberActivity none = next(mod, GroupMemberActivity.class);
		assertEquals("(0 people)", text(none, R.id.TextView_GroupCount));
		String grp = api("/Grp/GrpList", "AccessToken", a.getString("AccessToken")).getJSONArray("Grp").getJSONObject(0).getString("GrpId");
		assertEquals(0, api("/Grp/GetFrdLstinGrp", "AccessToken", a.getString("AccessToken"), "GrpId", grp).getJSONArray("Grp").length());

		shadowOf(groups).clickMenuItem(R.id.action_group_filter_delete);
		final GroupDelActivity del = next(groups, GroupDelActivity.class);
		final ListView dl = (ListView) del.findViewById(R.id.ListView_Group);
		waitUntil(() -> dl.getAdapter().getCount() == 1);
		row(dl, "Team").findViewById(R.id.CheckBox_Delete_Mode).performClick();
		shadowOf(del).clickMenuItem(R.id.action_group_filter_delete);
		waitUntil(() -> del.isFinishing());
		assertEquals("The group was deleted.", ShadowToast.getTextOfLatestToast());
		ReflectionHelpers.callInstanceMethod(groups, "onRestart");
		waitUntil(() -> groups.findViewById(R.id.NoListArea).getVisibility() == View.VISIBLE);
	}

	@Test
	public void profilePopActsByState() throws Exception {
		final JSONObject a = member("Ann"), b = member("Bob");
		api("/Frd/FrdAction", "AccessToken", a.getString("AccessToken"), "FrdId", b.getString("MbrId"), "Act", "req");
		login(a);
		MainActivity main = friendsTab();
		final ListView list = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list, b.getString("Name")) != null);
		row(list, b.getString("Name")).findViewById(R.id.Image_Thumb).performClick();
		final ProfilePopActivity sent = next(main, ProfilePopActivity.class);
		waitUntil(() -> text(sent, R.id.TextView_Nick).equals(b.getString("Name")));
		assertEquals(View.VISIBLE, sent.findViewById(R.id.Button_Cancel).getVisibility());
		assertEquals(View.GONE, sent.findViewById(R.id.View_Basic2).getVisibility());

		login(b);
		main = friendsTab();
		final ListView list2 = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list2, a.getString("Name")) != null);
		row(list2, a.getString("Name")).findViewById(R.id.Image_Thumb).performClick();
		final ProfilePopActivity got = next(main, ProfilePopActivity.class);
		waitUntil(() -> text(got, R.id.TextView_Nick).equals(a.getString("Name")));
		assertEquals(View.VISIBLE, got.findViewById(R.id.View_Basic2).getVisibility());
		assertEquals(View.GONE, got.findViewById(R.id.View_Friend).getVisibility());
		click(got, R.id.Button_Conf);
		yes();
		waitUntil(() -> got.findViewById(R.id.View_Friend).getVisibility() == View.VISIBLE);
		assertEquals("You are now friends.", ShadowToast.getTextOfLatestToast());
		click(got, R.id.ImageView_Close);
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(got).getResultCode());
		assertEquals(1, shadowOf(got).getResultIntent().getIntExtra("frState", 0));
	}

	@Test
	public void cutThenBlockStopsRequests() throws Exception {
		final JSONObject a = member("Ann"), b = member("Bob");
		befriend(a, b);
		login(a);
		MainActivity main = friendsTab();
		final ListView list = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list, b.getString("Name")) != null);
		row(list, b.getString("Name")).findViewById(R.id.Button_Delete).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		yes();
		waitUntil(() -> row(list, b.getString("Name")).findViewById(R.id.Button_Block).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, row(list, b.getString("Name")).findViewById(R.id.Button_Call).getVisibility());
		row(list, b.getString("Name")).findViewById(R.id.Button_Block).performClick();
		yes();
		waitUntil(() -> row(list, b.getString("Name")).findViewById(R.id.Button_UnBlock).getVisibility() == View.VISIBLE);

		login(b);
		main = friendsTab();
		final ListView list2 = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list2, a.getString("Name")) != null);
		row(list2, a.getString("Name")).findViewById(R.id.Button_Call).performClick();
		yes();
		waitUntil(() -> "You cannot send a request to this member.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void refusingARequestRemovesIt() throws Exception {
		final JSONObject a = member("Ann"), b = member("Bob");
		api("/Frd/FrdAction", "AccessToken", a.getString("AccessToken"), "FrdId", b.getString("MbrId"), "Act", "req");
		login(b);
		MainActivity main = friendsTab();
		final ListView list = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list, a.getString("Name")) != null);
		row(list, a.getString("Name")).findViewById(R.id.Button_Reject).performClick();
		yes();
		waitUntil(() -> "The request was refused.".equals(ShadowToast.getTextOfLatestToast()) && row(list, a.getString("Name")) == null);
		assertEquals(0, api("/Frd/FrdList", "AccessToken", a.getString("AccessToken")).getJSONArray("FrdList").length());
	}

	@Test
	public void groupWithoutNameIsRefused() throws Exception {
		JSONObject a = member("Ann");
		login(a);
		GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
		click(groups, R.id.button_add_group);
		GroupAddActivity add = next(groups, GroupAddActivity.class);
		((TextView) add.findViewById(R.id.EditText_Group_Name)).setText("  ");
		shadowOf(add).clickMenuItem(R.id.action_group_ok);
		assertEquals("Please enter a group name.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(add).getNextStartedActivity());
		assertEquals(0, api("/Grp/GrpList", "AccessToken", a.getString("AccessToken")).getJSONArray("Grp").length());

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
		assertEquals("Team", api("/Grp/GrpList", "AccessToken", a.getString("AccessToken")).getJSONArray("Grp").getJSONObject(0).getString("GrpNm"));
	}

	@Test
	public void suggestedFriendsAfterJoining() throws Exception {
		final JSONObject a = member("Ann"), b = member("Bob"), c = member("Cid");
		befriend(a, c);
		contacts("Bobby", b.getString("Mob"), "Cindy", c.getString("Mob"), "Nobody", "01055500011", "Me", a.getString("Mob"));
		login(a);
		// started as InputNameActivity starts it once the member has joined (JoinTest goes there)
		Recommend2FriendActivity rec = Robolectric.buildActivity(Recommend2FriendActivity.class).setup().get();
		final ViewGroup l = (ViewGroup) rec.findViewById(R.id.LinearLayout_List);
		waitUntil(() -> l.getChildCount() > 0);
		assertEquals(1, l.getChildCount());
		row(l, b.getString("Name")).findViewById(R.id.Button_Call).performClick();
		yes();
		waitUntil(() -> "Your friend request was sent.".equals(ShadowToast.getTextOfLatestToast()) && l.getChildCount() == 1
				&& l.getChildAt(0).findViewById(R.id.TextView_Wait).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, l.getChildAt(0).findViewById(R.id.Button_Call).getVisibility());
	}

	@Test
	public void inviteContactsListsEachOnce() throws Exception {
		final JSONObject a = member("Ann"), b = member("Bob");
		befriend(a, b);
		contacts("Bobby", b.getString("Mob"), "Nobody", "01055500011", "Zed", "010-5550-0022");
		login(a);
		MainActivity main = friendsTab();
		final ListView list = (ListView) main.findViewById(R.id.list_firend);
		waitUntil(() -> row(list, b.getString("Name")) != null);
		FriendConActivity con = null;
		for (int i = 0; i < 3; i++) {
			click(main, R.id.RelativeLayout_Find);
			con = next(main, FriendConActivity.class);
			final ListView l = (ListView) con.findViewById(R.id.ListView_Friend);
			waitUntil(() -> l.getAdapter().getCount() > 0);
			assertEquals(2, l.getAdapter().getCount());
			assertTrue(row(l, "Nobody") != null);
		}
		row((ListView) con.findViewById(R.id.ListView_Friend), "Zed").findViewById(R.id.CheckBox_Select).performClick();
		shadowOf(con).clickMenuItem(R.id.action_inv);
		yes();
		waitUntil(con::isFinishing);
		assertEquals("1 invitation(s) sent.", ShadowToast.getTextOfLatestToast());
	}
}
