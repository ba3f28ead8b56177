/*
 * Covers joining and logging in from the start screen. Members join by phone number and
 * certificate code, log in by mail and password or by a stored token, and the tests also cover the
 * forced-update and phone-change paths. intro, phone and code are shared steps that later tests
 * chain. phone waits until SERVER holds a code for the number, so the code can then be read back
 * from SERVER and typed in. Each test ends by checking the DataManager singleton or the next
 * started activity.
 */
package com.fentevel.ishootgroups02.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.list.MainFragment1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class JoinTest extends AppTest {

	/** The start screen once its version check has answered. */
	static IntroActivity intro() {
		final IntroActivity a = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// setup returns before the version check answers. The loading bar going away marks that
		// the start screen is in its final state.
		waitUntil(() -> a.findViewById(R.id.ProgressBar_Loading).getVisibility() != View.VISIBLE);
		return a;
	}

	/** Terms, number and its confirmation on the phone screen; returns the certificate screen. */
	static CheckPhoneCodeActivity phone(String mob) {
		IntroActivity a = intro();
		click(a, R.id.button_join);
		JoinPhoneActivity p = next(a, JoinPhoneActivity.class);
		((CheckBox) p.findViewById(R.id.ck_login1)).setChecked(true);
		((CheckBox) p.findViewById(R.id.ck_login2)).setChecked(true);
		((EditText) p.findViewById(R.id.last_no)).setText(mob);
		click(p, R.id.sign_in_button);
		yes();
		CheckPhoneCodeActivity c = next(p, CheckPhoneCodeActivity.class);
		// The step counts as done only when SERVER holds a code for the number and the resend
		// button is disabled.
		waitUntil(() -> SERVER.certNo(mob) != null && !c.findViewById(R.id.button_re_code).isEnabled());
		return c;
	}

	/**
	 * Submits through the options menu's next item, not a button.
	 */
	static void code(CheckPhoneCodeActivity c, String no) {
		((EditText) c.findViewById(R.id.EditText_Num)).setText(no);
		shadowOf(c).clickMenuItem(R.id.menu_next);
	}

	/**
	 * A new member goes through phone, code and name, then the completion and recommendation
	 * screens. MainActivity opens on MainFragment1, and the token is stored in preferences.
	 */
	@Test
	public void joinNewMemberByPhoneAndName() {
		String mob = newMob();
		CheckPhoneCodeActivity c = phone(mob);
		code(c, SERVER.certNo(mob));
		InputNameActivity n = next(c, InputNameActivity.class);
		((EditText) n.findViewById(R.id.EditText_Input_Name)).setText("Mina");
		click(n, R.id.Button_Set_Ok);
		// All three screens are started from InputNameActivity, in this order.
		next(n, JoinCompleteActivity.class);
		next(n, Recommend2FriendActivity.class);
		MainActivity m = next(n, MainActivity.class);
		assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.FrameLayout_Main) instanceof MainFragment1);
		DataManager d = DataManager.getInstance();
		assertEquals("Mina", d.getLoginNick());
		assertEquals(mob, d.getLoginPhone());
		// The token in memory must equal the one saved under isg_token in the isg_data
		// preferences.
		assertEquals(d.getAccessToken(), RuntimeEnvironment.getApplication().getSharedPreferences("isg_data", 0).getString("isg_token", ""));
	}

	@Test
	public void loginByMailAndPassword() throws Exception {
		// nanoTime makes the address unique among tests that share one server.
		String mail = "lee" + System.nanoTime() + "@mail.test";
		member(newMob(), "Lee", mail, "");
		IntroActivity a = intro();
		click(a, R.id.button_login);
		LoginMailActivity l = next(a, LoginMailActivity.class);
		((EditText) l.findViewById(R.id.EditText_Mail)).setText(mail);
		((EditText) l.findViewById(R.id.EditText_Pass)).setText("wrong");
		click(l, R.id.button_link_login);
		toast("The e-mail or password is incorrect.");
		((EditText) l.findViewById(R.id.EditText_Pass)).setText("pass1");
		click(l, R.id.button_link_login);
		next(l, MainActivity.class);
		assertEquals("Lee", DataManager.getInstance().getLoginNick());
		assertEquals(mail, DataManager.getInstance().getLoginMail());
	}

	@Test
	public void storedTokenStartsInMain() throws Exception {
		// member returns the token as its first element.
		String tok = member(newMob(), "Kim", "", "")[0];
		DataManager.getInstance().setAccessToken(tok);
		// The nick is blanked before saving, so seeing Kim afterwards proves it was fetched again
		// with the token.
		DataManager.getInstance().setLoginNick("");
		DataManager.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication());
		IntroActivity a = Robolectric.buildActivity(IntroActivity.class).setup().get();
		MainActivity m = next(a, MainActivity.class);
		assertTrue(a.isFinishing());
		assertEquals("Kim", DataManager.getInstance().getLoginNick());
		assertEquals("android.intent.action.isg.detail", m.getIntent().getAction());
	}

	@Test
	public void emptyOrWrongCertificateNumberIsRefused() {
		String mob = newMob();
		CheckPhoneCodeActivity c = phone(mob);
		EditText no = (EditText) c.findViewById(R.id.EditText_Num);
		code(c, "");
		// The empty code is tried both from the menu and from the keyboard's done action. The
		// latest toast is the prompt to enter a number.
		no.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(c.getString(R.string.msg_input_certification_num_please), ShadowToast.getTextOfLatestToast());
		// Any six digits that differ from the real code. 111111 is used only when the real code is
		// 000000.
		String wrong = SERVER.certNo(mob).equals("000000") ? "111111" : "000000";
		// the server, not the app, checks the code typed in
		code(c, wrong);
		waitUntil(() -> "The certificate number does not match.".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code clears the field.
		assertEquals("", no.getText().toString());
		// Pending main-looper tasks are run, so a delayed activity start would show up before
		// asserting that there is none.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void forcedUpdateLeavesOnlyUpdateOrExit() {
		// SERVER is set to report version 2.0.0 with 1.5.0 as its second value. The finally block
		// restores the default so later tests are not affected.
		SERVER.setVersion("2.0.0", "1.5.0");
		try {
			IntroActivity a = intro();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Version 2.0.0 is available.", shadowOf(d).getMessage().toString());
			assertEquals(a.getString(R.string.exit), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			// The button area stays hidden, so update and exit are the only ways on.
			assertEquals(View.GONE, a.findViewById(R.id.LinearLayout_Bt_Area).getVisibility());
			// The positive button opens the store page for this package and finishes the start
			// screen.
			yes();
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals("market://details?id=com.fentevel.ishootgroups02", i.getDataString());
			assertTrue(a.isFinishing());
		} finally {
			SERVER.setVersion(null, null);
		}
	}

	@Test
	public void loginOnAnotherDeviceConfirmsThePhoneFirst() throws Exception {
		String mail = "dev" + System.nanoTime() + "@mail.test", mob = newMob();
		member(mob, "Dev", mail, "other-phone");
		IntroActivity a = intro();
		click(a, R.id.button_login);
		LoginMailActivity l = next(a, LoginMailActivity.class);
		((EditText) l.findViewById(R.id.EditText_Mail)).setText(mail);
		((EditText) l.findViewById(R.id.EditText_Pass)).setText("pass1");
		click(l, R.id.button_link_login);
		ConfPhoneActivity c = next(l, ConfPhoneActivity.class);
		waitUntil(() -> text(c, R.id.first_no).length() > 0);
		click(c, R.id.first_no);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Japan", text(c, R.id.first_no));
		((EditText) c.findViewById(R.id.last_no)).setText(mob);
		click(c, R.id.sign_in_button);
		yes();
		CheckPhoneCodeActivity k = next(c, CheckPhoneCodeActivity.class);
		waitUntil(() -> !k.findViewById(R.id.button_re_code).isEnabled());
		assertEquals("JP", DataManager.getInstance().getCountryCode());
		assertTrue(text(k, R.id.TextView_CKPhone).startsWith("+81 "));
		code(k, SERVER.certNo(mob));
		next(k, MainActivity.class);
		assertEquals("Dev", DataManager.getInstance().getLoginNick());
		assertEquals(mail, DataManager.getInstance().getLoginMail());
	}

	@Test
	public void changePhoneToANumberInUseAsksFirst() throws Exception {
		String mine = newMob(), taken = newMob();
		member(taken, "Other", "", "");
		DataManager.getInstance().setAccessToken(member(mine, "Me", "", "")[0]);
		DataManager.getInstance().setLoginPhone(mine);
		ChangePhone2Activity p = Robolectric.buildActivity(ChangePhone2Activity.class).setup().get();
		((EditText) p.findViewById(R.id.last_no)).setText(mine);
		click(p, R.id.sign_in_button);
		assertEquals(p.getString(R.string.msg_same_phone_num), ShadowToast.getTextOfLatestToast());
		((EditText) p.findViewById(R.id.last_no)).setText(taken);
		click(p, R.id.sign_in_button);
		yes();
		CheckPhoneCode2Activity k = next(p, CheckPhoneCode2Activity.class);
		waitUntil(() -> !k.findViewById(R.id.button_re_code).isEnabled());
		// a wrong code is refused and the screen stays
		((EditText) k.findViewById(R.id.EditText_Num)).setText("0");
		shadowOf(k).clickMenuItem(R.id.menu_next);
		// The negative button of the dialog that appears lets the wrong code be submitted, and the
		// server refuses it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		toast("The certificate number does not match.");
		assertFalse(k.isFinishing());
		((EditText) k.findViewById(R.id.EditText_Num)).setText(SERVER.certNo(taken));
		shadowOf(k).clickMenuItem(R.id.menu_next);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(k.getString(R.string.msg_already_existed_phone_num), shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> k.isFinishing());
		// The taken number is now the logged-in phone.
		assertEquals(taken, DataManager.getInstance().getLoginPhone());
	}
}
