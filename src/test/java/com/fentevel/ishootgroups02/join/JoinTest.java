package com.fentevel.ishootgroups02.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class JoinTest extends AppTest {
	static int seq;

	static IntroActivity intro() {
		final IntroActivity a = Robolectric.buildActivity(IntroActivity.class).setup().get();
		return a;
	}

	/** Phone screen: terms, number, confirm dialog; returns the certificate screen. */
	static CheckPhoneCodeActivity phone(String mob) {
		IntroActivity a = intro();
		waitUntil(() -> a.findViewById(R.id.ProgressBar_Loading).getVisibility() != android.view.View.VISIBLE);
		click(a, R.id.button_join);
		JoinPhoneActivity p = next(a, JoinPhoneActivity.class);
		((CheckBox) p.findViewById(R.id.ck_login1)).setChecked(true);
		((CheckBox) p.findViewById(R.id.ck_login2)).setChecked(true);
		((EditText) p.findViewById(R.id.last_no)).setText(mob);
		click(p, R.id.sign_in_button);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return next(p, CheckPhoneCodeActivity.class);
	}

	@Test
	public void joinNewMember() {
		String mob = "0105" + (System.nanoTime() % 10000000);
		CheckPhoneCodeActivity c = phone(mob);
		waitUntil(() -> SERVER.certNo(mob) != null);
		((EditText) c.findViewById(R.id.EditText_Num)).setText(SERVER.certNo(mob));
		shadowOf(c).clickMenuItem(R.id.menu_next);
		InputNameActivity n = next(c, InputNameActivity.class);
		((EditText) n.findViewById(R.id.EditText_Input_Name)).setText("Mina");
		click(n, R.id.Button_Set_Ok);
		next(n, JoinCompleteActivity.class);
		next(n, Recommend2FriendActivity.class);
		MainActivity m = next(n, MainActivity.class);
		assertEquals("Mina", DataManager.getInstance().getLoginNick());
		assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.FrameLayout_Main) != null);
	}
}
