package com.fentevel.ishootgroups02.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;

import org.junit.After;
import org.junit.Test;

/** Rules of the profile screens: what a save leaves stored on the device. */
public class SettingRulesTest extends AppTest {

	@Test
	public void savingTheNameWithoutANewPictureKeepsTheAvatar() throws Exception {
		String[] m = member("Me");
		final String thumb = "TH" + System.nanoTime();
		N.setEditInfo(m[2], thumb, "", "", m[0]);
		MainActivity a = hub(m);
		menu(a, R.id.menu_me);
		row(list(a, R.id.list_file, 0), 0).findViewById(R.id.ImageView_MyThumb).performClick();
		ProfileEditActivity e = next(a, ProfileEditActivity.class);
		waitUntil(() -> thumb.equals(DataManager.getInstance().getLoginThumb()));
		((EditText) e.findViewById(R.id.EditText_nick)).setText("Meg");
		click(e, R.id.button_set_ok);
		toast("Your profile was saved.");
		assertTrue(e.isFinishing());
		assertEquals("Meg", DataManager.getInstance().getLoginNick());
		assertEquals(thumb, DataManager.getInstance().getLoginThumb());
	}

	/** The next test starts without an avatar, as a new member would (ProfileActivity would fetch it). */
	@After
	public void noAvatar() {
		DataManager.getInstance().setLoginThumb("");
	}
}
