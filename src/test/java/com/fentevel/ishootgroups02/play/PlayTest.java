/*
 * Tests of playback: videos in PlayerActivity_Ge with their play time and subtitles, music in
 * PlayerActivity_Music driven by MusicService, and casting through IUGoogleCastControlActivity.
 * Each test creates posts and play times on the test server before signing in. It describes the
 * media to Robolectric's shadows: metadata keyed by the exact address the player opens, and a
 * ShadowMediaPlayer info provider giving durations. run() advances the main looper clock in 100 ms
 * steps, so playback progresses while a condition is polled. Results are read from the screens,
 * from notifications and from server calls. The @After method disconnects casting and resets the
 * kept play/pause flag, so no cast state carries into the next test.
 */
package com.fentevel.ishootgroups02.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.media.MediaRouter;
import android.support.v4.view.MenuItemCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentevel.DataManager;
import com.fentevel.data.DownloadFileInfo;
import com.fentevel.download.DownloadFileManager;
import com.fentevel.externalinput.chromecast.ChromecastManager;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.detail.DetailActivity;
import com.fentevel.ishootgroups02.download.DownloadIntroActivity;
import com.fentevel.musicplay.MusicService;
import com.fentevel.subtitle_m.SubTitleManager;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Playing: videos with their play time and subtitles, music in its service, casting a play list. */
public class PlayTest extends AppTest {

	/** A post of the kind (1 video with thumbnails, 3 music without) for friends: {ShootingId, ShootUID}. */
	static String[] post(String[] m, int kind, String... stgs) throws Exception {
		// Title "Trip" and open value "1"; thumbnails are asked for only when kind is 1. post(m,
		// 1, a, b) makes one post holding two files, a and b.
		return post(m, "Trip", kind, "1", kind == 1, 200000, stgs);
	}

	/** What the media at this address holds: its length and picture size. */
	static void media(String url, int ms) {
		// The shadow retriever answers only for this exact data-source string, so url must match
		// the player's address character for character. The duration is a string of milliseconds:
		// 3000 makes the player show "00:00:03" as the total.
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
	}

	/** The address the player opens for a post's file: its FileLink_V2 link made HLS. */
	static String link(String id, String stg) {
		// Both ids go into the query, so media() keys registered with this address match only that
		// post's file.
		return "http://mobile.video-portal.example/cgi-bin/secure-service.cgi?ext=m3u8&StgFlId=" + stg + "&ShootingId=" + id;
	}

	/** The host gives the player its surface. */
	static void surface(PlayerActivity_Ge p) {
		// Robolectric creates no real surface, so a surfaceChanged of 480x800 in RGBX_8888 is
		// emitted by hand on the fake holder.
		shadowOf((SurfaceView) p.findViewById(R.id.VideoView_Player)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, 480, 800);
	}

	/** What the player shows: the time played and the subtitle. */
	static String shown(PlayerActivity_Ge p) {
		// Non-breaking spaces (from SAMI's &nbsp;) become spaces, and trim drops the gap when no
		// subtitle shows, so "00:00:02 " compares as "00:00:02".
		return (text(p, R.id.TextView_Time_Left) + " " + text(p, R.id.TextView_Subtitle)).replace('\u00a0', ' ').trim();
	}

	/** Opens the post's detail with its files. */
	static DetailActivity detail(String id) {
		final DetailActivity d = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("content_id", id)).setup().get();
		// The detail loads its files after setup, so the play button is awaited before it is
		// returned.
		waitUntil(() -> d.findViewById(R.id.Button_Detail_File_Play) != null);
		return d;
	}

	/** Plays the first file shown on the detail. */
	static PlayerActivity_Ge play(DetailActivity d) {
		click(d, R.id.Button_Detail_File_Play);
		PlayerActivity_Ge p = next(d, PlayerActivity_Ge.class);
		// The surface is given as soon as the player opens, before any test waits on its times.
		surface(p);
		return p;
	}

	/** Lets the clock run on in steps of 100 ms until the condition holds (a slow machine takes longer for each step). */
	static void run(final Callable<Boolean> c) {
		waitUntil(() -> {
			// Each poll moves the main looper clock 100 ms and runs what falls due; a 3000 ms
			// video needs at least 30 polls to end. The 90000 is waitUntil's limit.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return c.call();
		}, 90000);
	}

	static JSONObject lastPlay(String[] m) throws Exception {
		// PageSiz 1 returns only the newest play; with no plays at all, getJSONObject(0) throws
		// JSONException.
		return call(m[0], "/Shooting/GetRecentPlay", "PageSiz", "1").getJSONArray("RntPly").getJSONObject(0);
	}

	@Test
	public void videoPlaysToItsEndAndThePlayTimeReachesTheServer() throws Exception {
		String[] m = member("Viewer");
		String stg = "STG" + System.nanoTime(), id = post(m, 1, stg)[0];
		login(m);
		media(link(id, stg), 3000);
		final PlayerActivity_Ge p = play(detail(id));
		// A total of "00:00:03" shows the 3000 ms duration given by media() was read before
		// playing to the end.
		run(() -> text(p, R.id.TextView_Time_Right).equals("00:00:03"));
		run(() -> p.isFinishing());
		waitUntil(() -> lastPlay(m).getString("PlyDoneSect").equals("Y"));
		// The server records play time in seconds: 3000 ms of playback becomes "3".
		assertEquals("3", lastPlay(m).getString("PlyTm"));
		assertEquals(stg, lastPlay(m).getString("StgFlId"));
	}

	@Test
	public void aPostThatNeedsPointsIsRefusedWithThePointsDialog() throws Exception {
		String[][] m = friends();
		String stg = "STG" + System.nanoTime(), id = post(m[1], 1, stg)[0];
		// An expiry already past makes the post need points; the viewer is given 500 so the dialog
		// has a balance to show.
		SERVER.setExpiry(Integer.parseInt(id), System.currentTimeMillis() - 1000);
		SERVER.addPoints(m[0][3], 500);
		login(m[0]);
		final PlayerActivity_Ge p = play(detail(id));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.TextView_Point) != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("500", ((TextView) d.findViewById(R.id.TextView_Point)).getText().toString());
		// The price is read from the same FileLink_V2 call the player makes, so the button label
		// is checked against the server's NizPnt.
		int need = call(m[0][0], "/Shooting/FileLink_V2", "ShootingId", id, "StgFlId", stg).getInt("NizPnt");
		assertEquals("Use points(" + need + "P)", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals(View.GONE, p.findViewById(R.id.ProgressBar_Loading).getVisibility());
		// Before paying, loading has stopped and no play was recorded on the server.
		assertEquals(0, call(m[0][0], "/Shooting/GetRecentPlay", "PageSiz", "1").getJSONArray("RntPly").length());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		toast("Extended period was bought.");
		// Paying through the negative button must deduct exactly the price: 500 minus NizPnt.
		assertEquals(500 - need, N.getMbrPoint(m[0][0]).getJSONObject("MbrPnt").getInt("CurPnt"));
		// a post that stops being shared with me while I look at it is refused with the server's message
		DetailActivity gone = detail(post(m[1], 1, stg + "g")[0]);
		// The friendship is cut after the detail has loaded but before play is pressed.
		N.setFriendState(m[1][0], m[0][1], "cut");
		play(gone);
		toast("This post is not available.");
	}

	@Test
	public void subtitlesShowAtTheirTimes() throws Exception {
		String[] m = member("Viewer");
		String stg = "STG" + System.nanoTime();
		String[] id = post(m, 1, stg);
		File srt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.srt");
		// Two SRT cues, 1–2 s and 3–4 s; the second is wrapped in <i>, and the screen must show it
		// as plain "World".
		write(srt, "1\n00:00:01,000 --> 00:00:02,000\nHello\n\n2\n00:00:03,000 --> 00:00:04,000\n<i>World</i>\n");
		N.uploadRegisterSubtitleV22(srt.getPath(), "SUB" + stg, stg, id[1]);
		login(m);
		media(link(id[0], stg), 5000);
		final PlayerActivity_Ge p = play(detail(id[0]));
		// Waits for the subtitle to be parsed, so the first sampled frame already has cues to
		// match.
		waitUntil(() -> !SubTitleManager.getInstance().parsedSubTitle.isEmpty());
		final List<String> seen = new ArrayList<String>();
		run(() -> {
			String s = shown(p);
			// Each distinct screen text is kept once, in first-seen order. Between cues the
			// subtitle is blank, so 2 s shows only "00:00:02".
			if (!seen.contains(s))
				seen.add(s);
			return p.isFinishing();
		});
		assertEquals(Arrays.asList("00:00:00", "00:00:01 Hello", "00:00:02", "00:00:03 World", "00:00:04"), seen);
	}

	/** Whether the music notification offers pause, as it does while playing. */
	static boolean playing(MusicService s) {
		NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 9630 is the service's foreground notification; its RemoteViews are inflated
		// with apply() to read whether the pause area is visible.
		return shadowOf(nm).getNotification(9630).contentView.apply(s, null).findViewById(R.id.view_pause_area).getVisibility() == View.VISIBLE;
	}

	@Test
	public void musicPlaysInTheServiceWithItsLyricsPausesOnACallAndResumes() throws Exception {
		String[] m = member("Listener");
		String stg = "STG" + System.nanoTime();
		// A music post with two files; the lyric's " / " is expected on screen as a CRLF line
		// break.
		String[] id = post(m, 3, stg, stg + "b");
		N.uploadRegisterLyric2("LYR" + stg, stg + ".lyc", stg, id[1], "First line / Second line");
		login(m);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		DetailActivity d = detail(id[0]);
		click(d, R.id.Button_Detail_File_Play);
		final PlayerActivity_Music p = next(d, PlayerActivity_Music.class);
		// The clock is advanced so the player starts its service; Robolectric does not run started
		// services, so the service is built from the recorded intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		final MusicService s = Robolectric.buildService(MusicService.class, shadowOf(p).getNextStartedService()).create().startCommand(0, 1).get();
		waitUntil(() -> text(p, R.id.TextView_PlayerTitle).equals(stg + ".mp4"));
		waitUntil(() -> text(p, R.id.tv_lyric).equals("First line\r\nSecond line"));
		assertEquals(View.VISIBLE, p.findViewById(R.id.view_lyric_area).getVisibility());
		assertEquals(9630, shadowOf(s).getLastForegroundNotificationId());
		assertTrue(playing(s));
		// a volume key raises the volume by one step, and the screen keeps the key
		AudioManager am = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// The key is consumed (true) and the music stream goes from 5 to 6.
		assertTrue(p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Playing counts on the server: PlyCnt becomes "1".
		waitUntil(() -> call(m[0], "/Shooting/ShootingInfo", "ShootingId", id[0]).getJSONObject("shootingInfo").getString("PlyCnt").equals("1"));
		// a call comes in: the host tells the receivers, then the phone rings
		p.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		TelephonyManager t = (TelephonyManager) p.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(t).setCallState(TelephonyManager.CALL_STATE_RINGING, "0101234567");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(playing(s));
		shadowOf(t).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(playing(s));
		// a call I make pauses it too, and hanging up resumes it
		p.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(playing(s));
		shadowOf(t).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		shadowOf(t).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(playing(s));
	}

	@Test
	public void aTrackPickedWhileAnotherPreparesIsTheOneThatPlaysAndClosingThenIsSafe() throws Exception {
		// Clearing the target post and the download list leaves the player only the three offline
		// tracks added below.
		DataManager.getInstance().setTargetShooting(null);
		DownloadFileManager.destory();
		String[] names = { "one", "two", "three" };
		for (int i = 0; i < names.length; i++)
			DownloadFileManager.getInstance().addDownList(new DownloadFileInfo(i + 1, names[i] + ".mp3", "/sdcard/" + names[i] + ".mp3", "", "", "",
					"", "", "1", "1", "completed", "0", "0", 0, 0, "", "", "", "mp3"));
		// each track's length tells which one the player holds
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ds.equals(DataSource.toDataSource("/sdcard/two.mp3")) ? 20000 : 10000, 0));
		final PlayerActivity_Music p = Robolectric.buildActivity(PlayerActivity_Music.class,
				new Intent().putExtra("where_from", "offline").putExtra("go_pos_path", "/sdcard/two.mp3")).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, shadowOf(p).getNextStartedService()).create().startCommand(0, 1);
		final SeekBar bar = (SeekBar) p.findViewById(R.id.SeekBar_PlayerControl);
		// Opened on "two", the bar reaches 20000 once it is prepared.
		run(() -> bar.getMax() == 20000);
		// back to the first track, and on to the second before the first is ready
		p.findViewById(R.id.RelativeLayout_PFile_Bt).performClick();
		// Previous, then next, before "one" is ready; the player must end on "two" with a 20000
		// max, not on "one"'s 10000.
		p.findViewById(R.id.RelativeLayout_FNext_Bt).performClick();
		run(() -> text(p, R.id.TextView_PlayerTitle).startsWith("two"));
		assertEquals(20000, bar.getMax());
		// the notification's next, and the player is closed while that track still prepares
		service.get().nextMusicPlay();
		service.destroy();
		// The service is destroyed while the next track prepares; the clock then runs 1000 ms so
		// pending prepare work runs with no service.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// the screen, still open, changes the loop mode
		click(p, R.id.RelativeLayout_Loop_Bt);
		DownloadFileManager.destory();
	}

	/** The ContentID of what the cast device has loaded, as its status tells the sender. */
	static String onDevice() {
		RemoteMediaPlayer r = ChromecastManager.getInstance().getRemoteMediaPlayer();
		// Returns "" when nothing is connected or loaded, so equality checks fail and run() keeps
		// polling.
		return r == null || r.getMediaInfo() == null ? "" : r.getMediaInfo().getCustomData().optString("ContentID");
	}

	@Test
	public void castAPlayListToTheDeviceAndStepToTheNextItem() throws Exception {
		String[] m = member("Caster");
		final String a = "STG" + System.nanoTime(), b = a + "b", id = post(m, 1, a, b)[0];
		// File a has a saved place of 5000 ms, so the replay banner points at it.
		N.setPlayTime(Integer.parseInt(id), a, 5000, false, m[0]);
		login(m);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// the cast screen's route button picks the stand-in device
		final IUGoogleCastControlActivity c = Robolectric.buildActivity(IUGoogleCastControlActivity.class).setup().get();
		MenuItemCompat.getActionProvider(c.mIUGoolgleCastControllMenu.findItem(R.id.media_route_menu_item)).onPerformDefaultAction();
		// The control layout becomes visible once the device is connected.
		run(() -> c.mControlLayout.getVisibility() == View.VISIBLE);
		// the home's replay banner now casts the post's files
		MainActivity h = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("main_replay", N.getReplayCheck(m[0]).toString())).setup().get();
		((ViewGroup) h.findViewById(R.id.LinearLayout_Notice_Area)).getChildAt(0).performClick();
		final IUGoogleCastControlActivity c2 = next(h, IUGoogleCastControlActivity.class);
		// The list info shows the position and size of the cast play list: a is item 1 of 2.
		run(() -> a.equals(onDevice()) && text(c2, R.id.TextView_GoogleCast_PlayList_Info).equals("(1/2)"));
		click(c2, R.id.ImageView_GoogleCast_NextFile);
		run(() -> b.equals(onDevice()) && text(c2, R.id.TextView_GoogleCast_PlayList_Info).equals("(2/2)"));
		final NotificationManager nm = (NotificationManager) c2.getSystemService(Context.NOTIFICATION_SERVICE);
		// The cast notification 4886 names the file now playing, b.mp4.
		run(() -> shadowOf(nm).getNotification(4886) != null
				&& (b + ".mp4").equals(shadowOf(nm).getNotification(4886).extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
		click(c2, R.id.ImageView_GoogleCast_PrevFile);
		run(() -> a.equals(onDevice()) && text(c2, R.id.TextView_GoogleCast_PlayList_Info).equals("(1/2)"));
		c2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// One volume-down key press leaves the device volume at 0.95.
		assertEquals(0.95, Cast.CastApi.getVolume(ChromecastManager.getInstance().getApiClient()), 0.001);
		click(c2, R.id.ImageView_GoogleCast_PlayAndPause);
		run(() -> ChromecastManager.getInstance().getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED);
	}

	@Test
	public void theRouteButtonOfThePlayerHandsTheFileAndItsPlaceToTheCastScreen() throws Exception {
		String[] m = member("Caster");
		final String a = "STG" + System.nanoTime(), b = a + "b", id = post(m, 1, a, b)[0];
		login(m);
		media(link(id, a), 20000);
		media(link(id, b), 20000);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		final PlayerActivity_Ge p = play(detail(id));
		click(p, R.id.ImageView_Next_File);
		// Next moves to file b; the test waits until 5 s of b have played.
		run(() -> text(p, R.id.TextView_Time_Left).equals("00:00:05"));
		long t = SystemClock.uptimeMillis();
		click(p, R.id.MediaRouteButton_Cast);
		final IUGoogleCastControlActivity c = next(p, IUGoogleCastControlActivity.class);
		// The route button closes the player as it opens the cast screen.
		assertTrue(p.isFinishing());
		run(() -> b.equals(onDevice()) && text(c, R.id.TextView_GoogleCast_PlayList_Info).equals("(2/2)")
				&& ChromecastManager.getInstance().getRemoteMediaPlayer().getMediaStatus().getStreamPosition() >= 5000);
		// it got there sooner than playing from the start would take
		assertTrue(SystemClock.uptimeMillis() - t < 5000);
	}

	/** The user stops casting, so the next test finds no device connected and no kept pause. */
	@After
	public void uncast() {
		MediaRouter r = MediaRouter.getInstance(RuntimeEnvironment.getApplication());
		// Selecting the default route disconnects the device; the looper is idled so its callbacks
		// run before the flag is reset.
		r.selectRoute(r.getDefaultRoute());
		shadowOf(Looper.getMainLooper()).idle();
		// a new cast screen sends the play state kept from the last one; the next test starts as a new process would
		ChromecastManager.getInstance().mPlayAndPauseStatusOfIUGooglecastActivity = true;
	}

	@Test
	public void replayResumesTheLastPlayedFileAndTheListPlaysAnother() throws Exception {
		String[] m = member("Viewer");
		final String a = "STG" + System.nanoTime(), b = a + "b", id = post(m, 1, a, b)[0];
		// b has a saved place of 7000 ms, so the replay banner opens b rather than a.
		N.setPlayTime(Integer.parseInt(id), b, 7000, false, m[0]);
		login(m);
		media(link(id, a), 20000);
		media(link(id, b), 20000);
		MainActivity h = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("main_replay", N.getReplayCheck(m[0]).toString())).setup().get();
		((ViewGroup) h.findViewById(R.id.LinearLayout_Notice_Area)).getChildAt(0).performClick();
		final PlayerActivity_Ge p = next(h, PlayerActivity_Ge.class);
		surface(p);
		run(() -> text(p, R.id.TextView_Time_Right).equals("00:00:20"));
		assertEquals(b + ".mp4", text(p, R.id.TextView_PlayerTitle));
		// Replay starts b at 7 s with a total of 20 s.
		assertEquals("00:00:07", text(p, R.id.TextView_Time_Left));
		run(() -> text(p, R.id.TextView_Time_Left).equals("00:00:09"));
		click(p, R.id.ImageView_Filelist);
		((ListView) p.findViewById(R.id.ListView_Filelist)).performItemClick(null, 0, 0);
		waitUntil(() -> text(p, R.id.TextView_PlayerTitle).equals(a + ".mp4"));
		// the file left behind keeps its place on the server
		waitUntil(() -> lastPlay(m).getString("PlyTm").equals("9"));
		assertEquals(b, lastPlay(m).getString("StgFlId"));
		assertEquals("N", lastPlay(m).getString("PlyDoneSect"));
	}

	@Test
	public void aDownloadPlaysOfflineWithItsSmiSubtitleAndKeepsItsPlace() throws Exception {
		// The empty access token signs the app out before the download is played.
		DataManager.getInstance().setAccessToken("");
		File dir = new File(Environment.getExternalStorageDirectory(), "PlayTogether");
		dir.mkdirs();
		final String name = "trip" + System.nanoTime() + ".mp4";
		File mp4 = new File(dir, name), smi = new File(dir, name.replace(".mp4", ".smi"));
		write(mp4, "video");
		// SAMI cues: Hello at 1 s, blank at 2 s, World at 3 s, blank at 4 s; the blanks come from
		// &nbsp;.
		write(smi, "<SAMI><BODY>\n<SYNC Start=1000><P Class=KRCC>Hello\n<SYNC Start=2000><P Class=KRCC>&nbsp;\n"
				+ "<SYNC Start=3000><P Class=KRCC>World\n<SYNC Start=4000><P Class=KRCC>&nbsp;\n</BODY></SAMI>\n");
		String now = "" + System.currentTimeMillis();
		DownloadFileInfo f = new DownloadFileInfo((int) (System.nanoTime() % 100000000), name, mp4.getPath(), "1", "1", "", "", "STG", "5", "5",
				"completed", now, now, 0, 0, smi.getPath(), "", "640", "mp4");
		DownloadFileManager.getInstance().addDownList(f);
		media("file://" + mp4.getPath(), 6000);
		DownloadIntroActivity a = Robolectric.buildActivity(DownloadIntroActivity.class).setup().get();
		run(() -> a.findViewById(R.id.ListView1) != null);
		final ListView l = (ListView) a.findViewById(R.id.ListView1);
		waitUntil(() -> l.getCount() > 0);
		for (int i = 0; i < l.getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			// The row is found by the file's title, since other downloads may be listed.
			if (((TextView) v.findViewById(R.id.TextView_Media_Title)).getText().toString().equals(name))
				v.findViewById(R.id.Button_Play).performClick();
		}
		// The player is built from the intent the download screen started.
		ActivityController<PlayerActivity_Ge> c = Robolectric.buildActivity(PlayerActivity_Ge.class, shadowOf(a).getNextStartedActivity()).setup();
		final PlayerActivity_Ge p = c.get();
		surface(p);
		final List<String> seen = new ArrayList<String>();
		run(() -> {
			if (!seen.contains(shown(p)))
				seen.add(shown(p));
			return shown(p).equals("00:00:03 World");
		});
		assertEquals(Arrays.asList("00:00:00", "00:00:01 Hello", "00:00:02", "00:00:03 World"), seen);
		// Pausing at 3 s must store the place on this same DownloadFileInfo object: view mode 1,
		// and a position from 3000 up to 4000 ms.
		c.pause();
		assertEquals(1, f.getViewMode());
		assertTrue(f.getFileCurrentPostionMSec() >= 3000 && f.getFileCurrentPostionMSec() < 4000);
		// The entry and files are removed so later tests do not see this download.
		DownloadFileManager.getInstance().removeDownList(f);
		mp4.delete();
		smi.delete();
	}
}
