package com.fentevel.ishootgroups02.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.fentevel.DataManager;
import com.fentevel.data.NewsData;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.ishootgroups02.setting.ProfilePopActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewsTest extends AppTest {
	static long seq = System.nanoTime() % 100000000L;

	/** Calls the API as another device would: GET with the given name/value pairs. */
	public static JSONObject api(String path, String... kv) throws Exception {
		StringBuilder u = new StringBuilder(SERVER.baseUrl() + path + "?type=json");
		for (int i = 0; i + 1 < kv.length; i += 2)
			u.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		InputStream in = new URL(u.toString()).openConnection(java.net.Proxy.NO_PROXY).getInputStream();
		return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
	}

	/** A new member: {MbrId, AccessToken, Name}. */
	public static String[] member(String name) throws Exception {
		String mob = "010" + (++seq);
		api("/Mbr/RequestCert", "Mob", mob);
		api("/Mbr/ConfirmCertNo", "Mob", mob, "CertNo", SERVER.certNo(mob));
		JSONObject m = api("/Mbr/CreateMbr", "Mob", mob, "Name", name + seq).getJSONObject("Mbr");
		return new String[] { m.getString("MbrId"), m.getString("AccessToken"), m.getString("Name") };
	}

	public static void request(String[] from, String[] to) throws Exception {
		api("/Frd/FrdAction", "AccessToken", from[1], "FrdId", to[0], "Act", "req");
	}

	public static void friends(String[] a, String[] b) throws Exception {
		request(a, b);
		api("/Frd/FrdAction", "AccessToken", b[1], "FrdId", a[0], "Act", "acp");
	}

	/** A video post open to friends, with one stored file; returns its ShootingId. */
	public static String video(String[] by, String title) throws Exception {
		JSONObject s = api("/Shoot/Shoot_V2", "AccessToken", by[1], "ShootingKind", "1", "Sbjt", title, "OpnSect", "1");
		api("/Shoot/RegisterStorage", "AccessToken", by[1], "ShootUID", s.getString("ShootUID"), "StorageID", "S" + (++seq), "FileName", "a.mp4",
				"FileSize", "1000");
		return s.getString("ShootingId");
	}

	public static void login(String[] m) {
		DataManager d = DataManager.getInstance();
		d.setAccessToken(m[1]);
		d.setMbrNo(m[0]);
		d.setLoginNick(m[2]);
		d.setShowNewsGuide(false);
		d.setShowFindMediaGuide(false);
	}

	static MainActivity news() {
		Intent i = new Intent().putExtra("goto", "news");
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	static ListView list(final MainActivity a, final int rows) {
		final ListView l = (ListView) a.findViewById(R.id.ListView_News);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return l.getAdapter().getCount() == rows;
			}
		});
		return l;
	}

	static NewsData row(ListView l, int i) {
		return (NewsData) l.getAdapter().getItem(i);
	}

	@Test
	public void feedListsFriendPostAndRequestAndFilterNarrows() throws Exception {
		String[] me = member("Me"), fr = member("Fr"), st = member("St");
		friends(fr, me);
		video(fr, "Holiday clip");
		request(st, me);
		login(me);
		MainActivity a = news();
		ListView l = list(a, 3);
		assertEquals(a.getString(R.string.title_all_news), a.getTitle());
		assertTrue(row(l, 0).getActMsg().contains(st[2]));
		assertTrue(row(l, 1).getActMsg().contains(fr[2]));

		a.getWindow().getDecorView();
		shadowOf(a).clickMenuItem(R.id.action_fav);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.findViewById(R.id.View8).performClick();
		l = list(a, 1);
		assertEquals(a.getString(R.string.title_friend_news), a.getTitle());
		assertTrue(row(l, 0).getActMsg().contains(st[2]));
	}

	@Test
	public void acceptingRequestFromFeedMakesFriend() throws Exception {
		String[] me = member("Me"), st = member("St");
		request(st, me);
		login(me);
		MainActivity a = news();
		ListView l = list(a, 1);
		l.getAdapter().getView(0, null, l).findViewById(R.id.ImageView_TypeF_Friend_Thumb).performClick();
		ProfilePopActivity p = next(a, ProfilePopActivity.class);
		final android.view.View conf = p.findViewById(R.id.Button_Conf);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return conf.isShown();
			}
		});
		conf.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return api("/Frd/GetProfile", "AccessToken", me[1], "FrdId", st[0]).getJSONObject("Frd").getInt("SttCode") == 1;
			}
		});
	}
}
