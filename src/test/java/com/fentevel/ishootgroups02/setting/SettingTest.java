/*
 * Drives the hub's settings screens and checks what they store on the server, read back through
 * me, and on the device, through DataManager. Each test opens one screen from the hub's menu,
 * waits for its loaded state, acts, and confirms the toast before asserting. Results of child
 * screens are delivered by hand with receiveResult, from the innermost screen outward. A parent
 * therefore reacts to a child only after that child has finished.
 */
package com.fentevel.ishootgroups02.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.join.IntroActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings from the hub's menu: profile, notifications, deleting the account, notices, version. */
public class SettingTest extends AppTest {

	static JSONObject me(String[] m) throws Exception {
		// Fetches the Mbr object from /Mbr/MbrInfo with the token in m[0]; tests poll it because
		// saves complete asynchronously.
		return call(m[0], "/Mbr/MbrInfo").getJSONObject("Mbr");
	}

	static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	@Test
	public void introductionChangedShowsInTheProfilePopup() throws Exception {
		final String[] m = member("Me");
		N.Upload(m[0], "Hello all", 1);
		MainActivity a = hub(m);
		menu(a, R.id.menu_me);
		row(list(a, R.id.list_file, 1), 1).findViewById(R.id.img_thumb).performClick();
		final ProfilePopActivity p = next(a, ProfilePopActivity.class);
		// On one's own profile the nickname carries a "(me)" suffix and View_Me is visible.
		waitUntil(() -> "Me (me)".equals(text(p, R.id.TextView_Nick)));
		assertEquals(View.VISIBLE, p.findViewById(R.id.View_Me).getVisibility());
		click(p, R.id.Button_go_profile);
		ProfileEditActivity e = next(p, ProfileEditActivity.class);
		((EditText) e.findViewById(R.id.EditText_Comment)).setText("  Loves hiking ");
		// The introduction was typed with spaces around it, and the server must hold it trimmed to
		// "Loves hiking".
		click(e, R.id.button_set_ok);
		toast("Your profile was saved.");
		waitUntil(() -> "Loves hiking".equals(me(m).getString("Introduction")));
		assertTrue(e.isFinishing());
		// Handing the editor's result code back to the popup is what makes it show the new
		// introduction.
		shadowOf(p).receiveResult(e.getIntent(), shadowOf(e).getResultCode(), null);
		waitUntil(() -> "Loves hiking".equals(text(p, R.id.TextView_Comment)));
	}

	@Test
	public void notificationSwitchedOffIsStored() throws Exception {
		String[] m = member("Me");
		MainActivity a = hub(m);
		// The local flag is set off first, so seeing the box checked once the screen loads shows
		// that the value came from the server; the click then turns it off and saves.
		DataManager.getInstance().setNotiMusic(false);
		menu(a, R.id.menu_noti_check);
		final NotiCheckActivity n = next(a, NotiCheckActivity.class);
		waitUntil(() -> checked(n, R.id.ck_noti_3));
		click(n, R.id.RelativeLayout_NotiCheck_Area3);
		toast("Saved.");
		assertFalse(checked(n, R.id.ck_noti_3));
		assertFalse(DataManager.getInstance().getNotiMusic());
		JSONObject s = me(m);
		// Only MusicNoti drops to 0; PhotoNoti and ShootingNoti stay at 1.
		assertEquals(0, s.getInt("MusicNoti"));
		assertEquals(1, s.getInt("PhotoNoti"));
		assertEquals(1, s.getInt("ShootingNoti"));
	}

	@Test
	public void deletingTheAccountReturnsToTheStart() throws Exception {
		String[] m = member("Me");
		MainActivity a = hub(m);
		menu(a, R.id.menu_profile);
		ProfileActivity p = next(a, ProfileActivity.class);
		click(p, R.id.button_del_member);
		MbrDeleteActivity d = next(p, MbrDeleteActivity.class);
		click(d, R.id.button_del_member);
		// In this dialog the negative button is the one that confirms the deletion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		toast("Your membership was cancelled.");
		assertTrue(d.isFinishing());
		// Deletion clears the stored access token.
		assertEquals("", DataManager.getInstance().getAccessToken());
		// Results pass outward in order. The delete screen's result goes to the profile screen,
		// which then finishes. The profile screen's result goes to the hub, which starts
		// IntroActivity and finishes.
		shadowOf(p).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), null);
		assertTrue(p.isFinishing());
		shadowOf(a).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), null);
		final IntroActivity i = next(a, IntroActivity.class);
		// The intro buttons are checked only after its loading spinner has been hidden.
		waitUntil(() -> i.findViewById(R.id.ProgressBar_Loading).getVisibility() != View.VISIBLE);
		assertTrue(a.isFinishing());
		assertEquals(View.VISIBLE, i.findViewById(R.id.LinearLayout_Bt_Area).getVisibility());
	}

	@Test
	public void quietHoursGoToTheServerAndSoundStaysOnTheDevice() throws Exception {
		String[] m = member("Me");
		MainActivity a = hub(m);
		menu(a, R.id.menu_noti_setting);
		final NotiSettingActivity n = next(a, NotiSettingActivity.class);
		// the member's settings have come once the loading dialog is gone
		waitUntil(() -> "06:00".equals(text(n, R.id.TextView_Noti_End_Time)) && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Before quiet hours are switched on, tapping the start-time area opens nothing new, so
		// the latest dialog stays the one recorded here.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		click(n, R.id.RelativeLayout_NotiSetting_Area4);
		assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
		click(n, R.id.RelativeLayout_NotiSetting_Area3);
		waitUntil(() -> checked(n, R.id.ck_noti_3));
		toast("Saved.");
		click(n, R.id.RelativeLayout_NotiSetting_Area4);
		// Item 23 of the hour list sets the start to 23:00; the server stores 2300, and the end
		// stays at 0600.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(23);
		waitUntil(() -> "23:00".equals(text(n, R.id.TextView_Noti_Start_time)));
		JSONObject s = me(m);
		assertEquals(1, s.getInt("MannerNoti"));
		assertEquals("2300", s.getString("MannerStartTime"));
		assertEquals("0600", s.getString("MannerEndTime"));
		// Sound is kept only on the device. Toggling Area1 flips the checkbox and the noti_sound
		// entry in the isg_data preferences. The old value is the default passed to getBoolean, so
		// a missing entry fails the check.
		boolean sound = DataManager.getInstance().getNotiSound();
		click(n, R.id.RelativeLayout_NotiSetting_Area1);
		assertEquals(!sound, checked(n, R.id.ck_noti_1));
		assertEquals(!sound, n.getSharedPreferences("isg_data", 0).getBoolean("noti_sound", sound));
	}

	@Test
	public void noticesOpenFromTheMenu() throws Exception {
		// Seeds one notice, which the list must load before it can be tapped.
		SERVER.addBoard("14", "Maintenance tonight", "<p>Down from 2 to 3 am.</p>");
		MainActivity a = hub(member("Me"));
		menu(a, R.id.menu_notice);
		final BoardActivity b = next(a, BoardActivity.class);
		assertFalse(b.isFinishing());
		final ListView l = (ListView) b.findViewById(R.id.ListView_Notice);
		waitUntil(() -> l.getCount() > 0);
		l.performItemClick(null, 0, 0);
		BoardDetailActivity d = next(b, BoardDetailActivity.class);
		assertEquals("Maintenance tonight", text(d, R.id.TextView_Title));
	}

	@Test
	public void versionOffersTheUpdateOnlyWhenANewerOneIsOut() throws Exception {
		MainActivity a = hub(member("Me"));
		// With no update URL set, the update button opens the market page for the app's id.
		DataManager.getInstance().setUpdateUrl("");
		// With 1.0.0 as the latest version, only the no-update view shows.
		DataManager.getInstance().setLastVersion("1.0.0");
		menu(a, R.id.menu_version);
		VersionActivity v = next(a, VersionActivity.class);
		assertEquals(View.VISIBLE, v.findViewById(R.id.View_NoUp).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.View_New_Ver_Area).getVisibility());
		// Raising the latest version to 1.0.10 shows that version and offers the update.
		DataManager.getInstance().setLastVersion("1.0.10");
		menu(a, R.id.menu_version);
		v = next(a, VersionActivity.class);
		assertEquals("1.0.10", text(v, R.id.TextView_Ver_New));
		click(v, R.id.Button_Update);
		assertEquals("market://details?id=com.fentevel.ishootgroups02", shadowOf(v).getNextStartedActivity().getDataString());
		// a release with one more dotted part than the installed one is newer too
		DataManager.getInstance().setLastVersion("1.0.0.1");
		// Each menu tap starts a fresh VersionActivity, so the new latest version is read again.
		menu(a, R.id.menu_version);
		v = next(a, VersionActivity.class);
		assertEquals(View.VISIBLE, v.findViewById(R.id.View_New_Ver_Area).getVisibility());
	}
}
