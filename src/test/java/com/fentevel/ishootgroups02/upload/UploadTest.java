/*
 * Posts text, photos and videos through the app's post screens, then checks the results on the
 * test server, in UploadManager, and by reading the files back. A fake media store, Media, is
 * registered under the authority media before each test. video and postPhoto give it rows, so the
 * gallery pick and the upload code query it as they would the device's store. Video jobs are
 * followed through their file upload status. watch records each change sent to the home handler,
 * and play fetches the file the way the player does so tests can compare bytes.
 */
package com.fentevel.ishootgroups02.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevel.DataManager;
import com.fentevel.cdn.CDNLib;
import com.fentevel.data.UploadData;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.RestApiManager;
import com.fentevel.upload.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

public class UploadTest extends AppTest {

	/** The host's media store: rows {kind, _id, _data, _display_name, _size, duration, width, height}. */
	public static class Media extends ContentProvider {
		/**
		 * Each row is the kind followed by one value per name in COLS; the kind picks the uri
		 * path, which is why column lookups add one.
		 */
		static final List<Object[]> ROWS = new ArrayList<Object[]>();
		/**
		 * Column names in row order after the kind; query maps each projected name to its index
		 * here plus one.
		 */
		static final List<String> COLS = Arrays.asList("_id", "_data", "_display_name", "_size", "duration", "width", "height");

		public Cursor query(Uri u, String[] proj, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(proj);
			for (Object[] r : ROWS)
				if (u.getPath().contains("/" + r[0] + "/") && (u.getLastPathSegment().equals("media") || u.getLastPathSegment().equals(r[1].toString()))) {
					// Values follow the caller's projection order, so a cursor built for any
					// subset of COLS lines up.
					Object[] v = new Object[proj.length];
					for (int i = 0; i < proj.length; i++)
						v[i] = r[COLS.indexOf(proj[i]) + 1];
					c.addRow(v);
				}
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Access token of the member created in login, used for direct server calls.
	 */
	private String token;

	@Before
	public void login() throws Exception {
		// ROWS is static and shared across tests, so it is emptied before the provider is
		// registered again.
		Media.ROWS.clear();
		Robolectric.setupContentProvider(Media.class, "media");
		// The token is stored both for the app, through DataManager, and for the test's own calls.
		DataManager.getInstance().setAccessToken(token = member("Poster")[0]);
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Reads until read returns 0 or -1, reusing one 8 KB buffer for each chunk, and closes the
		// stream afterwards.
		for (int n; (n = in.read(b)) > 0;)
			o.write(b, 0, n);
		in.close();
		return o.toByteArray();
	}

	int files(UploadData job) throws Exception {
		// Counts the server's files for the job's post id; 0 means no file reached the server.
		return call(token, "/Shooting/FileList", "ShootingId", job.getUploadContentData().getShootingId()).getJSONArray("fileList").length();
	}

	JSONArray myPosts() throws Exception {
		// Tests read index 0 of this list as the post they have just made.
		return call(token, "/Spot/List", "PageSize", "20", "ShootingKind", "100").getJSONArray("shootingList");
	}

	/** Answers the dialog if one is asked. */
	static void yesIfAsked() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Answers only a dialog that is showing, since the latest dialog can be a dismissed one
		// from an earlier step.
		if (d != null && d.isShowing())
			yes();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** A video in the media store; the host's decoder gives its frames only if asked. */
	static Uri video(byte[] b, long sparse, boolean frames) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "clip" + System.nanoTime() + ".mp4");
		RandomAccessFile o = new RandomAccessFile(f, "rw");
		o.write(b);
		// Writing b and then growing the file to the larger of sparse and b.length gives a large
		// file without writing its bytes; for example, 1000 random bytes grown to 2L << 30 makes a
		// 2 GiB video.
		o.setLength(Math.max(sparse, b.length));
		o.close();
		// Ids follow the row count, so the first row added after login gets id 1, and the uri ends
		// in that id.
		long id = Media.ROWS.size() + 1;
		// Reports a duration of 10000 and a size of 640 by 360, with _size taken from the real
		// file length after setLength.
		Media.ROWS.add(new Object[] { "video", id, f.getPath(), f.getName(), f.length(), 10000L, 640, 360 });
		// Without frames the metadata retriever yields no picture, which
		// failedUploadShowsWhyAndRetries relies on.
		if (frames)
			frames(f.getPath());
		return Uri.parse("content://media/external/video/media/" + id);
	}

	static void frames(String path) {
		// Adds five 64 by 36 frames at 1, 3, 5, 7 and 9 seconds, since 1000000 times (2i+1) is
		// given in microseconds.
		for (int i = 0; i < 5; i++)
			ShadowMediaMetadataRetriever.addFrame(path, 1000000L * (2 * i + 1), Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
	}

	static byte[] random(int n) {
		byte[] b = new byte[n];
		new Random().nextBytes(b);
		return b;
	}

	/** Picks the video from the gallery, posts it with the text and returns the progress screen it opens. */
	static UploadProgressActivity post(PostActivity2 p2, Uri uri, String text) {
		click(p2, R.id.RelativeLayout_SelectMedia);
		yesIfAsked();
		// The gallery is never opened: its request is read off the shadow and answered with the
		// video uri, as if it had been picked.
		shadowOf(p2).receiveResult(shadowOf(p2).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
		UploadDetailActivity ud = next(p2, UploadDetailActivity.class);
		type(ud, R.id.EditText_Post_Text, text);
		shadowOf(ud).clickMenuItem(R.id.action_post);
		yesIfAsked();
		return next(ud, UploadProgressActivity.class);
	}

	static UploadData last() {
		// The most recently queued job; callers read it straight after posting, before any other
		// job is added.
		return UploadManager.getUploadList().get(UploadManager.getUploadList().size() - 1);
	}

	static int status(UploadData job) {
		return job.getUploadContentData().getFileUploadStatus();
	}

	static View row(UploadProgressActivity up, final UploadData job) {
		final ListView lv = (ListView) up.findViewById(R.id.LV_UploadProgress);
		// Waits until the adapter has rows and holds this job, then builds the job's row view
		// directly from the adapter.
		waitUntil(() -> lv.getAdapter().getCount() > 0 && ((UploadProgressActivity.UploadListArrayAdapter) lv.getAdapter()).getPosition(job) >= 0);
		return lv.getAdapter().getView(((UploadProgressActivity.UploadListArrayAdapter) lv.getAdapter()).getPosition(job), null, lv);
	}

	/** Statuses as the screens are told of them, in order. */
	static List<Integer> watch() {
		final List<Integer> seen = new ArrayList<Integer>();
		// Replaces the home handler, so statuses are recorded instead of shown. Only messages for
		// the latest job count, and a repeat of the last recorded status is skipped; for example,
		// 30, 30, 31 records 30, 31.
		UploadManager.getInstance().checkingUploadStatusHandler_Home = new Handler(m -> {
			if (m.obj == last() && (seen.isEmpty() || seen.get(seen.size() - 1) != m.what))
				seen.add(m.what);
			return true;
		});
		return seen;
	}

	/** The player's way: FileLink_V2 for the file, then the bytes of its Url. */
	static byte[] play(UploadData job) throws Exception {
		final JSONObject[] link = new JSONObject[1];
		// The error callback stores an empty object so that the wait ends and the Code check fails
		// instead of hanging.
		RestApiManager.getInstance().getLink(Integer.parseInt(job.getUploadContentData().getShootingId()), job.getUploadContentData().getShootingId(),
				job.getUploadContentData().getFileID(), "256", 1, r -> link[0] = r, e -> link[0] = new JSONObject());
		waitUntil(() -> link[0] != null);
		assertEquals(0, link[0].getJSONObject("returnValue").getInt("Code"));
		// Downloads the bytes at FirstFileLink's Url for comparison with what was written.
		return read(new URL(link[0].getJSONObject("FirstFileLink").getString("Url")).openStream());
	}

	@Test
	public void postTextAndSeeItInMyPosts() {
		// Started with goto set to myhome, the hub shows the write area that leads to the post
		// chooser.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("goto", "myhome")).setup().get();
		click(main, R.id.View_Write_Area);
		PostActivity2 p2 = next(main, PostActivity2.class);
		click(p2, R.id.RelativeLayout_WriteText);
		final PostActivity p = next(p2, PostActivity.class);
		final String text = "Lunch at noon " + System.nanoTime();
		type(p, R.id.EditText_Post_Text, text);
		shadowOf(p).clickMenuItem(R.id.action_post);
		// Posting text finishes the post screen with RESULT_OK, and the text must then appear on
		// the me page.
		waitUntil(p::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		shadowOf(main).clickMenuItem(R.id.menu_me);
		waitUntil(() -> shows(main.getWindow().getDecorView(), text));
	}

	@Test
	public void postPhoto() throws Exception {
		for (int i = 0; i < 2; i++) {
			File f = new File(Environment.getExternalStorageDirectory(), "photo" + i + ".jpg");
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			// Makes two JPEGs, 40 by 30 and 41 by 30, listed as images with ids 20 and 21; only
			// the kind, id and path are given.
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40 + i, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", o);
			FileOutputStream out = new FileOutputStream(f);
			out.write(o.toByteArray());
			out.close();
			Media.ROWS.add(new Object[] { "images", 20L + i, f.getPath() });
		}
		PostActivity2 p2 = Robolectric.buildActivity(PostActivity2.class).setup().get();
		click(p2, R.id.RelativeLayout_SelectPicture);
		Intent i = shadowOf(p2).getNextStartedActivity();
		// PostActivity is built from the chooser's intent so the same controller can later receive
		// the picker's result through newIntent.
		ActivityController<PostActivity> pc = Robolectric.buildActivity(PostActivity.class, i).setup();
		PostImageActivity pick = next(pc.get(), PostImageActivity.class);
		GridView grid = (GridView) pick.findViewById(R.id.GridView_Post_Image);
		for (int k = 0; k < 2; k++)
			grid.performItemClick(null, k, grid.getAdapter().getItemId(k));
		// The counter reads 2 / 10 once both pictures are picked.
		assertEquals("2 / 10", text(pick, R.id.TextView_Post_Image_Count));
		shadowOf(pick).clickMenuItem(R.id.action_next);
		// The picker's next intent goes to the existing PostActivity rather than a new one.
		pc.newIntent(shadowOf(pick).getNextStartedActivity());
		final PostActivity p = pc.get();
		type(p, R.id.EditText_Post_Text, "Two photos");
		shadowOf(p).clickMenuItem(R.id.action_post);
		waitUntil(p::isFinishing);
		JSONObject post = myPosts().getJSONObject(0);
		// ShootingKind 2 marks the photo post, with two previews and the first picture's width of
		// 40.
		assertEquals(2, post.getInt("ShootingKind"));
		assertEquals("Two photos", post.getString("Mmo"));
		assertEquals(2, post.getJSONArray("PreviewImage").length());
		assertEquals(40, post.getInt("Wdh"));
	}

	@Test
	public void postVideoFromStorageAndPlayItBack() throws Exception {
		byte[] b = random(300000);
		Uri uri = video(b, 0, true);
		// Puts a subtitle file beside the video with the same base name and a .srt ending; later
		// it is read back from the caption service by the job's subtitle id.
		File srt = new File(Media.ROWS.get(0)[2].toString().replace(".mp4", ".srt"));
		FileOutputStream o = new FileOutputStream(srt);
		o.write("1\n00:00:01,000 --> 00:00:02,000\nHello\n".getBytes("UTF-8"));
		o.close();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_upload);
		// watch is set before posting so that no status of this job is missed.
		List<Integer> seen = watch();
		UploadProgressActivity up = post(next(main, PostActivity2.class), uri, "Our trip");
		final UploadData job = last();
		waitUntil(() -> status(job) >= 39);
		// The full order of statuses for a fresh video, each recorded once; 36 is absent here and
		// appears instead for a repeated file in sameVideoAgainIsNotSentTwice.
		assertEquals(Arrays.asList(30, 31, 32, 33, 34, 35, 37, 38, 39), seen);
		assertEquals(up.getString(R.string.msg_registration_complete), ((TextView) row(up, job).findViewById(R.id.Txt_UploadStatus)).getText().toString());
		// Playing the file back must return exactly the 300000 bytes written.
		assertArrayEquals(b, play(job));
		JSONObject post = myPosts().getJSONObject(0);
		assertEquals("Our trip", post.getString("Mmo"));
		assertEquals(1, post.getInt("ShootingKind"));
		String sub = new String(read(new URL("http://caption.example/Caption/Index/" + job.getUploadContentData().getSubtitleID()).openStream()), "UTF-8");
		assertTrue(sub.contains("Hello"));
	}

	@Test
	public void deleteQueuedUpload() throws Exception {
		PostActivity2 p2 = Robolectric.buildActivity(PostActivity2.class).setup().get();
		// A 2 GiB sparse video without frames, whose job is caught at status 31.
		UploadProgressActivity up = post(p2, video(random(1000), 2L << 30, false), "Long one");
		final UploadData job = last();
		waitUntil(() -> status(job) == 31);
		// Edit mode is entered before the row's delete control is tapped.
		shadowOf(up).clickMenuItem(R.id.menu_edit_upload_job);
		// a quick second tap on the same row deletes nothing more
		View delete = row(up, job).findViewById(R.id.ImageView_DeleteAndRetry);
		delete.performClick();
		// The second tap on the same control must remove nothing further.
		delete.performClick();
		waitUntil(() -> true);
		assertFalse(UploadManager.getUploadList().contains(job));
		assertEquals(-1, ((UploadProgressActivity.UploadListArrayAdapter) ((ListView) up.findViewById(R.id.LV_UploadProgress)).getAdapter()).getPosition(job));
		// The wait ends when the job's CDN handle reports -2. Afterwards the status is still 31
		// and the server holds no files.
		waitUntil(() -> CDNLib.getInstance().CDNAnalyzeStatus(job.getCdnHandle()) == -2);
		assertEquals(31, status(job));
		assertEquals(0, files(job));
	}

	@Test
	public void postWithoutTextIsNotSent() throws Exception {
		PostActivity2 p2 = Robolectric.buildActivity(PostActivity2.class).setup().get();
		click(p2, R.id.RelativeLayout_WriteText);
		PostActivity p = next(p2, PostActivity.class);
		// Text of spaces alone counts as none, so the post screen stays open.
		type(p, R.id.EditText_Post_Text, "   ");
		shadowOf(p).clickMenuItem(R.id.action_post);
		waitUntil(() -> true);
		assertFalse(p.isFinishing());

		click(p2, R.id.RelativeLayout_SelectMedia);
		yesIfAsked();
		shadowOf(p2).receiveResult(shadowOf(p2).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(video(random(1000), 0, true)));
		UploadDetailActivity ud = next(p2, UploadDetailActivity.class);
		// The job count is taken before posting, because a title alone with no post text must add
		// neither a job nor a post.
		int jobs = UploadManager.getInstance().getUploadCount();
		type(ud, R.id.EditText_Title, "Title only");
		shadowOf(ud).clickMenuItem(R.id.action_post);
		yesIfAsked();
		waitUntil(() -> true);
		assertFalse(ud.isFinishing());
		assertEquals(jobs, UploadManager.getInstance().getUploadCount());
		assertEquals(0, myPosts().length());
	}

	@Test
	public void failedUploadShowsWhyAndRetries() throws Exception {
		PostActivity2 p2 = Robolectric.buildActivity(PostActivity2.class).setup().get();
		byte[] b = random(200000);
		Uri uri = video(b, 0, false);
		UploadProgressActivity up = post(p2, uri, "No frames yet");
		final UploadData job = last();
		// With no frames the job stops at status 40 with error code -4, and its row gives
		// msg_err_thumb_extraction.
		waitUntil(() -> status(job) == 40);
		assertEquals(-4, job.getUploadContentData().getErrorCode());
		waitUntil(() -> true);
		// The chooser screen also shows a fail marker for the job.
		assertEquals(View.VISIBLE, p2.findViewById(R.id.ImageView_UploadStatus_Fail).getVisibility());
		View row = row(up, job);
		assertEquals(up.getString(R.string.msg_err_thumb_extraction), ((TextView) row.findViewById(R.id.Txt_Fail)).getText().toString());
		assertEquals(0, files(job));
		// Frames are added for the same path before the retry, so the second attempt can extract a
		// picture and end at 39.
		frames(Media.ROWS.get(0)[2].toString());
		// On a failed job this control retries, while in edit mode the same control deletes.
		row.findViewById(R.id.ImageView_DeleteAndRetry).performClick();
		waitUntil(() -> status(job) == 39);
		assertArrayEquals(b, play(job));
	}

	@Test
	public void sameVideoAgainIsNotSentTwice() throws Exception {
		byte[] b = random(250000);
		Uri uri = video(b, 0, true);
		PostActivity2 p2 = Robolectric.buildActivity(PostActivity2.class).setup().get();
		post(p2, uri, "First");
		final UploadData first = last();
		waitUntil(() -> status(first) == 39);
		// Watching starts only after the first job is done, so seen holds the second job's
		// statuses.
		List<Integer> seen = watch();
		post(Robolectric.buildActivity(PostActivity2.class).setup().get(), uri, "Again");
		final UploadData again = last();
		waitUntil(() -> status(again) >= 39);
		// The second job passes 36, skips 37 and ends at 39; on failure the message lists the
		// statuses seen.
		assertTrue(seen.toString(), seen.contains(36) && !seen.contains(37) && status(again) == 39);
		// Both jobs share one file id, and playing the second returns the bytes of the first.
		assertEquals(first.getUploadContentData().getFileID(), again.getUploadContentData().getFileID());
		assertArrayEquals(b, play(again));
	}
}
