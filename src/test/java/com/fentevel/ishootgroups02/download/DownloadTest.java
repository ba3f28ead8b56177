/*
 * Tests the download path: from a post's download button, through DownloadService, to the file
 * saved on storage, then the hub's downloads tab and the offline list on the launch screen.
 * freshProcess resets the DownloadFileManager singleton, the shared service controller and the
 * storage stats before each test, and installs MediaStoreOnDevice as the media provider. download
 * taps a file's button, and runService plays the host's part by running the service the app
 * started, reusing one controller the way Android keeps one instance. Tests then check four
 * sources: status waits on the DownloadFileInfo's status string, stored reads the
 * pt_down_back_file table, notice reads the download notification, and folder() holds the files.
 */
package com.fentevel.ishootgroups02.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentevel.DataManager;
import com.fentevel.data.DownloadFileInfo;
import com.fentevel.database.DBHelper;
import com.fentevel.download.DownloadFileManager;
import com.fentevel.download.DownloadService;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.join.IntroActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Downloads: a file queued from a post's detail, the service that fetches it, the hub's downloads tab and the offline one. */
public class DownloadTest extends AppTest {

	/**
	 * Kept across runService calls so later starts reach the same service instance; it is reset to
	 * null whenever a test simulates a new process.
	 */
	static ServiceController<DownloadService> service;

	/** A fresh process: no download list yet, no running service, and free space on the storage. */
	@Before
	public void freshProcess() {
		// Clears the manager's state, so getDownList starts empty in each test.
		DownloadFileManager.destory();
		service = null;
		// Sets the storage to 100000 blocks with 50000 free and available, ample for these files;
		// one test later shrinks the free space to 49 blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// Registered under the media store authority, so the app's media store calls reach this
		// provider.
		Robolectric.setupContentProvider(MediaStoreOnDevice.class, MediaStore.AUTHORITY);
	}

	/** The device's media store as the app uses it: the scanner indexes a file, its row is found and deleted by path. */
	public static class MediaStoreOnDevice extends ContentProvider {
		SQLiteDatabase db;

		public boolean onCreate() {
			// Passing null makes the database in-memory, so each provider starts with an empty
			// files table.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT)");
			return true;
		}

		/**
		 * Plays the scanner's part: it ignores the method and extras, stores the path as _data,
		 * and returns the new row's video URI under EXTRA_STREAM.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			ContentValues v = new ContentValues();
			v.put("_data", path);
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, db.insert("files", null, v)));
			return b;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// The URI is ignored, so every media URI queries the one files table, and lookups by
			// path match what call inserted.
			return db.query("files", columns, where, args, null, null, order);
		}

		public int delete(Uri uri, String where, String[] args) {
			// Deletes from the same table by the caller's where clause, which the class comment
			// says is by path.
			return db.delete("files", where, args);
		}

		/**
		 * Inserts, updates and type lookups have no use here: insert returns null, update changes
		 * 0 rows, and getType returns null.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}

		public String getType(Uri uri) {
			return null;
		}
	}

	/** A member signed in as LoginMailActivity stores it, downloading over Wi-Fi only. */
	static String[] signedIn(String name) throws Exception {
		String[] m = member(name);
		login(m);
		// Wi-Fi only is set and saved, so a download over a mobile network must first ask the
		// member.
		DataManager.getInstance().setWifiOnly(true);
		DataManager.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication());
		return m;
	}

	/** A video post with these files, each served with this many random bytes: {ShootingId, ShootUID}. */
	static String[] post(String[] m, int size, String... stgs) throws Exception {
		String[] p = post(m, "Trip", 1, "1", false, size, stgs);
		// Every file of the post gets the same content, because bytes() seeds its Random with the
		// size.
		for (String stg : stgs)
			media(stg, size);
		return p;
	}

	/** Puts the file's bytes on the media host, as the upload does. */
	static void media(String stg, int size) throws Exception {
		byte[] b = bytes(size);
		// Uploads to /Storage/<stg> on the local test server's port, and the server must answer
		// 200.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + SERVER.port() + "/Storage/" + stg).openConnection();
		c.setRequestMethod("PUT");
		c.setDoOutput(true);
		OutputStream o = c.getOutputStream();
		o.write(b);
		o.close();
		assertEquals(200, c.getResponseCode());
	}

	static byte[] bytes(int size) {
		byte[] b = new byte[size];
		// Seeding with the size makes the content repeatable: bytes(300000) later rebuilds exactly
		// what the saved file must contain.
		new Random(size).nextBytes(b);
		return b;
	}

	/** The host runs the service the app started; Android keeps one instance of it. */
	static void runService() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), i.getComponent().getClassName());
		// The service is created only on the first start; later starts deliver the new intent to
		// the same instance through onStartCommand.
		if (service == null)
			service = Robolectric.buildService(DownloadService.class, i).create();
		service.withIntent(i).startCommand(0, 1);
	}

	/** Taps the download button of the post's n-th file on its detail screen. */
	static DownloadFileInfo download(String id, int n) {
		// Opens the detail screen directly by content_id, then waits until file row n exists,
		// because the rows appear after the post loads.
		final DetailActivity d = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("content_id", id)).setup().get();
		final ViewGroup files = (ViewGroup) d.findViewById(R.id.LinearLayout_Detail_File);
		waitUntil(() -> files.getChildCount() > n);
		files.getChildAt(n).findViewById(R.id.Button_Detail_File_Down).performClick();
		runService();
		List<DownloadFileInfo> l = DownloadFileManager.getInstance().getDownList();
		// The tapped file's entry is taken as the last one in the manager's list.
		return l.get(l.size() - 1);
	}

	static void status(final DownloadFileInfo f, final String s) {
		try {
			waitUntil(() -> s.equals(f.getStatus()));
		} catch (AssertionError e) {
			// On timeout, rethrows with the actual status and the current notice, so the failure
			// shows why the download ended.
			throw new AssertionError(f.getStatus() + ", " + notice());
		}
	}

	static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "PlayTogether");
	}

	static String notice() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the download notice posted under id 1010101010 and joins its title and text with
		// ": "; this returns null while none is posted.
		Notification n = shadowOf(nm).getNotification(1010101010);
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	/** The hub's downloads tab, opened from its menu, with its first row laid out. */
	static ListView downloads(MainActivity hub) {
		shadowOf(hub).clickMenuItem(R.id.menu_downloads);
		// A one-element array lets the lambda hand the list back to the method.
		final ListView[] l = new ListView[1];
		waitUntil(() -> {
			// Each try advances the main looper 100 ms, so posted loads and layouts run until the
			// tab's list has at least one laid-out row.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			l[0] = (ListView) hub.findViewById(R.id.ListView1);
			return l[0] != null && l[0].getChildCount() > 0;
		});
		return l[0];
	}

	static int shown(ListView l, int i, int id) {
		// getChildAt indexes laid-out rows, so i is counted from the first visible row.
		return l.getChildAt(i).findViewById(id).getVisibility();
	}

	static List<String> stored() {
		List<String> out = new ArrayList<String>();
		// Each row becomes name and state joined by a space, for example "STG….mp4 completed".
		Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery("SELECT name, state FROM pt_down_back_file", null);
		while (c.moveToNext())
			out.add(c.getString(0) + " " + c.getString(1));
		c.close();
		return out;
	}

	@Test
	public void aPostsVideoDownloadsWithItsSubtitleAndIsListedInTheTabAndOffline() throws Exception {
		String[] m = signedIn("Me");
		String stg = "STG" + System.nanoTime();
		String[] id = post(m, 300000, stg);
		File srt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.srt");
		write(srt, "1\n00:00:01,000 --> 00:00:02,000\nHello\n");
		// Registers a one-cue subtitle for the file; the download must save it next to the video
		// as .smi, with identical bytes.
		N.uploadRegisterSubtitleV22(srt.getPath(), "SUB" + stg, stg, id[1]);
		DownloadFileInfo f = download(id[0], 0);
		status(f, "completed");
		assertArrayEquals(bytes(300000), Files.readAllBytes(new File(folder(), stg + ".mp4").toPath()));
		assertArrayEquals(Files.readAllBytes(srt.toPath()), Files.readAllBytes(new File(folder(), stg + ".smi").toPath()));
		// A completed download leaves no .bak file behind; an interrupted one keeps its partial
		// bytes in .bak, as the resume test shows.
		assertFalse(new File(folder(), stg + ".mp4.bak").exists());
		waitUntil(() -> stored().contains(stg + ".mp4 completed"));

		MainActivity hub = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		runService();
		ListView l = downloads(hub);
		// 300000 bytes / 1024 = 292.97, shown as "293.0 KB".
		assertEquals("1 files (293.0 KB)", text(hub, R.id.TextView_Down_Count));
		assertEquals(stg + ".mp4", text(l.getChildAt(0), R.id.TextView_Media_Title));
		assertEquals("293.0 KB", text(l.getChildAt(0), R.id.TextView_Finish_Capacity));
		assertEquals(View.VISIBLE, shown(l, 0, R.id.TextView_Finish_Subtitle));
		assertEquals(View.VISIBLE, shown(l, 0, R.id.Button_Play));

		// Signed out, the launch screen offers the downloads kept on the device.
		DataManager.getInstance().setAccessToken("");
		// The empty token is saved so that IntroActivity, built next, reads the member as signed
		// out.
		DataManager.getInstance().saveLoginInfo(hub);
		Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		click(intro, R.id.View_Download);
		final DownloadIntroActivity off = next(intro, DownloadIntroActivity.class);
		final ListView[] ol = new ListView[1];
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			ol[0] = (ListView) off.findViewById(R.id.ListView1);
			return ol[0] != null && ol[0].getChildCount() > 0;
		});
		// The offline list shows the one completed file, with its subtitle mark, without signing
		// in.
		assertEquals(1, ol[0].getCount());
		assertEquals(stg + ".mp4", text(ol[0].getChildAt(0), R.id.TextView_Media_Title));
		assertEquals(View.VISIBLE, shown(ol[0], 0, R.id.TextView_Finish_Subtitle));
	}

	@Test
	public void aDownloadCutOffHalfwayResumesFromWhereItStopped() throws Exception {
		String[] m = signedIn("Me");
		String stg = "STG" + System.nanoTime();
		String id = post(m, 400000, stg)[0];
		// The connection drops after 150000 bytes.
		SERVER.cutMedia(stg, 150000);
		DownloadFileInfo f = download(id, 0);
		status(f, "not_completed");
		// The partial bytes are kept in .bak, and no .mp4 exists until the whole file has arrived.
		assertEquals(150000, new File(folder(), stg + ".mp4.bak").length());
		assertFalse(new File(folder(), stg + ".mp4").exists());
		waitUntil(() -> ("NoticeDownload cancelled: " + stg + "The download stopped because the network changed.").equals(notice()));
		// a tap on the notice opens the hub
		shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1010101010).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the download notice opens the hub.
		assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		MainActivity hub = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		runService();
		ListView l = downloads(hub);
		// The cut download is listed with its stop area and a retry button; the retry finishes it,
		// and the saved file must match all 400000 seeded bytes.
		assertEquals(View.VISIBLE, shown(l, 0, R.id.LinearLayout_Down_Stop_Area));
		assertEquals(View.VISIBLE, shown(l, 0, R.id.Button_Try_Down));
		l.getChildAt(0).findViewById(R.id.Button_Try_Down).performClick();
		status(f, "completed");
		assertArrayEquals(bytes(400000), Files.readAllBytes(new File(folder(), stg + ".mp4").toPath()));
		assertFalse(new File(folder(), stg + ".mp4.bak").exists());
	}

	@Test
	public void aDownloadIsDeletedFromTheList() throws Exception {
		String[] m = signedIn("Me");
		String stg = "STG" + System.nanoTime();
		DownloadFileInfo f = download(post(m, 200000, stg)[0], 0);
		status(f, "completed");
		waitUntil(() -> stored().contains(stg + ".mp4 completed"));
		// The app starts again: the launcher builds the list from the folder and the stored table.
		DownloadFileManager.destory();
		service = null;
		// Going through IntroActivity into MainActivity follows the launch path that rebuilds the
		// list after the reset above.
		MainActivity hub = next(Robolectric.buildActivity(IntroActivity.class).setup().get(), MainActivity.class);
		runService();
		ListView l = downloads(hub);
		menu(hub, R.id.action_del);
		l.getChildAt(0).findViewById(R.id.Button_Delete).performClick();
		// after a "No" the row is asked about again, with no wait message
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Clearing the toasts makes the check below cover only the second tap.
		ShadowToast.reset();
		l.getChildAt(0).findViewById(R.id.Button_Delete).performClick();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete " + stg + ".mp4?", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the deletion's queued work; afterwards the file is gone, the list is empty,
		// the empty view shows, and the table is emptied.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(folder(), stg + ".mp4").exists());
		assertEquals(0, l.getCount());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.View_No_List).getVisibility());
		waitUntil(() -> stored().isEmpty());
	}

	@Test
	public void aLeftoverBackupWithOneDotInItsNameIsListed() throws Exception {
		signedIn("Me");
		folder().mkdirs();
		// An empty file named x.bak in the download folder is listed with the title "x", the name
		// before its dot.
		write(new File(folder(), "x.bak"), "");
		MainActivity hub = next(Robolectric.buildActivity(IntroActivity.class).setup().get(), MainActivity.class);
		runService();
		assertEquals("x", text(downloads(hub).getChildAt(0), R.id.TextView_Media_Title));
	}

	@Test
	public void aFileOf100000BytesOrLessIsRefused() throws Exception {
		String[] m = signedIn("Me");
		String small = "STG" + System.nanoTime(), big = small + "b";
		// Both files start at 100000 bytes; the second is then replaced with 100001 bytes.
		String id = post(m, 100000, small, big)[0];
		media(big, 100001);
		DownloadFileInfo f = download(id, 0);
		status(f, "not_completed");
		waitUntil(() -> ("NoticeDownload cancelled: " + small + "The download stopped because the network changed.").equals(notice()));
		// A file of exactly 100000 bytes is refused: its total size is recorded, but nothing is
		// written to the folder.
		assertEquals("100000", f.getFileTotalSize());
		assertEquals(0, folder().list().length);
		DownloadFileInfo g = download(id, 1);
		status(g, "completed");
		// One byte more, 100001, downloads in full.
		assertEquals(100001, new File(folder(), big + ".mp4").length());
	}

	@Test
	public void aDownloadIsRefusedWhenItNeedsPointsOrTheStorageLacksSpace() throws Exception {
		String[] owner = signedIn("Owner");
		String stg = "STG" + System.nanoTime();
		String other = post(owner, 200000, stg)[0];
		String[] m = signedIn("Me");
		befriend(m, owner);
		// Downloading the post of another member, a friend, fails with an error and a notice that
		// 500 points are needed.
		DownloadFileInfo f = download(other, 0);
		status(f, "error");
		waitUntil(() -> "NoticeDownload cancelled: Download needs 500 points.".equals(notice()));
		// A points refusal offers no retry.
		assertFalse(f.getTryDown());

		// Free space of exactly the file's size (49 blocks of 4096 bytes) is not enough.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 49, 49);
		String mine = "STG" + System.nanoTime();
		// 49 × 4096 = 200704 bytes equals the free space exactly, which the download refuses
		// before creating any .bak file.
		DownloadFileInfo g = download(post(m, 49 * 4096, mine)[0], 0);
		status(g, "error");
		waitUntil(() -> "NoticeDownload cancelled: Not enough storage space.".equals(notice()));
		assertFalse(new File(folder(), mine + ".mp4.bak").exists());
	}

	@Test
	public void overAMobileNetworkADownloadWaitsUntilTheMemberAllowsIt() throws Exception {
		String[] m = signedIn("Me");
		String stg = "STG" + System.nanoTime();
		// Over a mobile network with Wi-Fi only set by signedIn, the download stays not_completed
		// and writes no file.
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		DownloadFileInfo f = download(post(m, 200000, stg)[0], 0);
		status(f, "not_completed");
		assertFalse(new File(folder(), stg + ".mp4").exists());

		MainActivity hub = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		runService();
		ListView l = downloads(hub);
		l.getChildAt(0).findViewById(R.id.Button_Try_Down).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download over Wi-Fi only", shadowOf(d).getTitle().toString());
		// Accepting the dialog both runs the download and turns Wi-Fi only off; reloading the
		// saved login info confirms it was stored.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		status(f, "completed");
		assertEquals(200000, new File(folder(), stg + ".mp4").length());
		DataManager.getInstance().loadLoginInfo(hub);
		assertFalse(DataManager.getInstance().getWifiOnly());
	}
}
