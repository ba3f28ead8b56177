/*
 * Drives push notifications end to end under Robolectric. push sends a receive broadcast carrying
 * the payload as extras and idles the main looper so the app's receiver runs. It then runs the
 * started GcmIntentService on that same intent and returns the newest notification posted. tap
 * fires a notification's content intent and returns the activity it started. Each test sets the
 * access token first, because the screen a tap opens differs between a non-empty and an empty
 * token. The last test drops the network on the board screen and follows the dialog it shows to
 * the offline downloads screen.
 */
package com.fentevel.ishootgroups02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.download.DownloadIntroActivity;
import com.fentevel.ishootgroups02.join.IntroActivity;
import com.fentevel.ishootgroups02.list.FriendHomeActivity;
import com.fentevel.ishootgroups02.search.FindMediaActivity;
import com.fentevel.ishootgroups02.search.SharePopActivity;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;
import com.fentevel.ishootgroups02.setting.BoardActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class PushTest extends AppTest {

	/**
	 * Fixes PushType to "1" and MbrID to "0", so only the target, the shooting id and the message
	 * vary between calls.
	 */
	private static Notification push(String target, String shootingId, String msg) {
		return push("1", target, shootingId, "0", msg);
	}

	/** The host delivers a GCM message as a broadcast with the payload's extras, and runs the service it wakes. */
	static Notification push(String pushType, String target, String shootingId, String mbrId, String msg) {
		Context app = RuntimeEnvironment.getApplication();
		// Setting the package limits delivery of the broadcast to this app's receivers.
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
		gcm.putExtra("Target", target);
		gcm.putExtra("PushType", pushType);
		gcm.putExtra("ShootingID", shootingId);
		gcm.putExtra("MbrID", mbrId);
		gcm.putExtra("Title", "Friend");
		gcm.putExtra("msg", msg);
		app.sendBroadcast(gcm);
		// Idling lets the queued broadcast reach the receiver; before that no service has been
		// started, and the lookup below would find none.
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver only starts the service, so the test checks that it was GcmIntentService
		// and runs it itself.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		// Calling handleIntent runs the service's work synchronously on this thread, so the
		// notification exists when the next lines look for it.
		Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// Earlier pushes in the same test can still be listed, so the last entry is taken as the
		// one this push produced.
		return all.get(all.size() - 1);
	}

	private static Intent tap(Notification n) throws Exception {
		// Sending fires the notification's PendingIntent; idling runs anything that send queued
		// before the started activity is read.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void friendsNewPostOpensThePost() throws Exception {
		// With a non-empty token the tap goes straight to the post; pushWhileLoggedOutOpensIntro
		// empties it and is sent to IntroActivity instead.
		DataManager.getInstance().setAccessToken("token-of-a-member");
		Notification n = push("1", "4711", "A friend posted a new video");
		assertEquals("A friend posted a new video", shadowOf(n).getContentText().toString());
		Intent opened = tap(n);
		assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
		// The payload's ShootingID reaches DetailActivity unchanged, as the string extra
		// content_id.
		assertEquals("4711", opened.getStringExtra("content_id"));
	}

	@Test
	public void eachKindOfPushOpensItsScreen() throws Exception {
		DataManager.getInstance().setAccessToken("token-of-a-member");
		// PushType "1" with Target "2" opens the friend's home screen.
		assertEquals(FriendHomeActivity.class.getName(), tap(push("1", "2", "0", "77", "A friend shared a post")).getComponent().getClassName());
		// PushType "0" with Target "1" opens the profile popup, and the payload's MbrID "78"
		// becomes its fr_id_str extra.
		Intent pop = tap(push("0", "1", "0", "78", "A member asked to be friends"));
		assertEquals(ProfilePopActivity.class.getName(), pop.getComponent().getClassName());
		assertEquals("78", pop.getStringExtra("fr_id_str"));
		// PushType "4" opens SharePopActivity, and PushType "51" opens FindMediaActivity, both
		// with Target "1".
		assertEquals(SharePopActivity.class.getName(), tap(push("4", "1", "4713", "79", "A friend wants your media")).getComponent().getClassName());
		assertEquals(FindMediaActivity.class.getName(), tap(push("51", "1", "12", "80", "A friend found your media")).getComponent().getClassName());
		// Target "21" with PushType "1" lands on the hub, and the target arrives as the int extra
		// noti_code, 21.
		Intent hub = tap(push("1", "21", "0", "0", "Play it again today"));
		assertEquals(MainActivity.class.getName(), hub.getComponent().getClassName());
		assertEquals(21, hub.getIntExtra("noti_code", 0));
	}

	@Test
	public void pushWhileLoggedOutOpensIntro() throws Exception {
		DataManager.getInstance().setAccessToken("");
		Intent opened = tap(push("1", "4712", "A friend posted a new photo"));
		assertEquals(IntroActivity.class.getName(), opened.getComponent().getClassName());
		// Logged out, the tap opens IntroActivity instead; the destination travels as the
		// noti_scode action string, and the id as the int 4712, parsed from "4712".
		assertEquals("android.intent.action.isg.godetail", opened.getStringExtra("noti_scode"));
		assertEquals(4712, opened.getIntExtra("detail_shoot_id", 0));
	}

	@Test
	public void losingTheNetworkOffersTheOfflineDownloads() {
		DataManager.getInstance().setAccessToken("token-of-a-member");
		Activity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
		// With the network type set to -1 the board screen is expected to raise an alert; its
		// positive button must lead to DownloadIntroActivity.
		setNetwork(-1);
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(board, DownloadIntroActivity.class);
	}
}
