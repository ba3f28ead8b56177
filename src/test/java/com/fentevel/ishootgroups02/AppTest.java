package com.fentevel.ishootgroups02;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.fentevel.DataManager;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.RestApiManager;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * What the tests share: the replacement API server on loopback, the settings that point the app at
 * it, and the host's part of running screens (the main looper, starting the next activity).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final ApiServer SERVER = startServer();
	/** The app's own client, for the state a test sets up on the server. */
	protected static final NetworkUserServiceByJSON N = NetworkUserServiceByJSON.getInstance();

	static ApiServer startServer() {
		ApiServer server;
		try {
			server = ApiServer.start(0);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/v2");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/**
	 * The device has the Play Store's billing service (the stand-in, unpaid) and its storage
	 * mounted, a phone book (empty until a test fills it), and is on Wi-Fi; Android hands the (sticky) connectivity broadcast to the receiver
	 * the app registered at its start.
	 */
	@Before
	public void startDevice() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), new InAppBillingService(app));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		contacts();
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	static final List<String[]> BOOK = new ArrayList<String[]>();

	/** The host's contacts provider (com.android.contacts): BOOK rows of display name and number, for Phone and PhoneLookup. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			if (cols == null)
				cols = new String[] { "display_name", "data1" };
			MatrixCursor c = new MatrixCursor(cols);
			boolean lookup = uri.getPath().startsWith("/phone_lookup/");
			for (String[] r : BOOK)
				if (!lookup || r[1].equals(uri.getLastPathSegment())) {
					Object[] row = new Object[cols.length];
					for (int i = 0; i < cols.length; i++)
						row[i] = cols[i].equals("display_name") ? r[0] : cols[i].equals("data1") ? r[1] : null;
					c.addRow(row);
				}
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Fills the phone book (name, number, name, number...) and registers the provider, as the host does. */
	protected static void contacts(String... kv) {
		BOOK.clear();
		for (int i = 0; i < kv.length; i += 2)
			BOOK.add(new String[] { kv[i], kv[i + 1] });
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
	}

	/** Switches the active network (-1: none) and broadcasts the change, as the host does. */
	protected static void setNetwork(int type) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper, as the host does, until the condition holds (Volley and AsyncTasks answer there);
	 * a condition that throws does not hold yet.
	 */
	protected static void waitUntil(Callable<Boolean> condition) {
		waitUntil(condition, 20000);
	}

	/** As above, for up to this many ms of real time. */
	protected static void waitUntil(Callable<Boolean> condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		for (Exception failed = null;; failed = null) {
			try {
				if (condition.call())
					break;
			} catch (Exception e) {
				failed = e;
			}
			if (System.currentTimeMillis() > end)
				throw failed == null ? new AssertionError("timed out") : new AssertionError(failed);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one and starts it as the host would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(final Activity from, Class<T> type) {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		if (!type.getName().equals(started[0].getComponent().getClassName()))
			throw new AssertionError("started " + started[0].getComponent().getClassName());
		return (T) Robolectric.buildActivity(type, started[0]).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static long mobs = System.nanoTime() / 1000 % 8000000;
	static int names = 1000;

	/** A phone number no member has yet. */
	protected static String newMob() {
		return "0107" + (1000000 + ++mobs);
	}

	/** A member who joined by phone as the app joins (certificate, then CreateMbr, password "pass1"): {token, id, name, mob, mail}. */
	protected static String[] member(String mob, String name, String mail, String dev) throws Exception {
		N.getPhoneCode(mob, "KR");
		N.getConfCode(SERVER.certNo(mob), mob, "", "KR");
		final JSONObject[] r = new JSONObject[1];
		RestApiManager.getInstance().JoinUser(mob, name, mail, "pass1", dev, "", "1.0.0", "KR", o -> r[0] = o, null);
		waitUntil(() -> r[0] != null);
		JSONObject m = r[0].getJSONObject("Mbr");
		return new String[] { m.getString("AccessToken"), m.getString("MbrId"), m.getString("Name"), mob, mail };
	}

	/** A member with a new number and a mail of her own. */
	protected static String[] member(String name) throws Exception {
		String mob = newMob();
		return member(mob, name, "m" + mob + "@mail.test", "");
	}

	/** A member named apart from all others (the name and a number). */
	protected static String[] someone(String name) throws Exception {
		return member(name + ++names);
	}

	/** Calls the API with the member's token, as the app's form calls do. */
	protected static JSONObject call(String token, String path, String... kv) throws Exception {
		List<NameValuePair> l = new ArrayList<NameValuePair>();
		l.add(new BasicNameValuePair("AccessToken", token));
		for (int i = 0; i < kv.length; i += 2)
			l.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return N.getJSONObjectByPostForm(N.iShoot2WebserviewUrl + path, l, false);
	}

	/** The first member asks the second to be friends. */
	protected static void request(String[] from, String[] to) throws Exception {
		N.setFriendState(from[0], to[1], "req");
	}

	/** The first asks and the second accepts. */
	protected static void befriend(String[] a, String[] b) throws Exception {
		request(a, b);
		N.setFriendState(b[0], a[1], "acp");
	}

	/** "Me" and her friend "Fran". */
	protected static String[][] friends() throws Exception {
		String[] me = member("Me"), fr = member("Fran");
		befriend(me, fr);
		return new String[][] { me, fr };
	}

	/** Signs the member in as LoginMailActivity leaves DataManager. */
	protected static void login(String[] m) {
		DataManager d = DataManager.getInstance();
		d.setAccessToken(m[0]);
		d.setMbrNo(m[1]);
		d.setLoginNick(m[2]);
		d.setLoginPhone(m[3]);
		d.setLoginMail(m[4]);
		d.setPremium(false);
		d.setLogined(true);
	}

	/** Signs the member in and opens the hub with these extras. */
	protected static MainActivity hub(String[] m, Intent extras) {
		login(m);
		return Robolectric.buildActivity(MainActivity.class, extras).setup().get();
	}

	protected static MainActivity hub(String[] m) {
		return hub(m, new Intent());
	}

	/**
	 * A post (kind 1 video, 3 music; OpnSect 0 own, 1 friends, 2 on request) with these files of this size as
	 * UploadManager registers them, a video's with a thumbnail if thumbs: {ShootingId, ShootUID}.
	 */
	protected static String[] post(String[] m, String title, int kind, String open, boolean thumbs, int size, String... stgs) throws Exception {
		JSONObject s = call(m[0], "/Shoot/Shoot_V2", "Sbjt", title, "ShootingKind", "" + kind, "OpnSect", open);
		for (String stg : stgs)
			N.uploadShootFileV22(stg, s.getString("ShootUID"), thumbs ? "TH" + stg : "", stg + ".mp4", 320, 240, size, 1, kind, "", "", "", m[0]);
		return new String[] { s.getString("ShootingId"), s.getString("ShootUID") };
	}

	/** A video post for friends with one file: {ShootingId, StgFlId}. */
	protected static String[] video(String[] m, String title) throws Exception {
		String stg = "STG" + System.nanoTime();
		return new String[] { post(m, title, 1, "1", true, 200000, stg)[0], stg };
	}

	protected static void write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	protected static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the latest dialog with its positive button. */
	protected static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a toast with this text. */
	protected static void toast(final String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the list holds n rows besides its headers and footers. */
	protected static ListView list(Activity a, int id, final int n) {
		final ListView l = (ListView) a.findViewById(id);
		waitUntil(() -> l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == n);
		return l;
	}

	/** The list's row at this position, scrolled into sight. */
	protected static View row(ListView l, int pos) {
		l.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
		return l.getChildAt(pos - l.getFirstVisiblePosition());
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Whether the view, or one shown inside it (list rows too), shows the text. */
	protected static boolean shows(View v, String s) {
		if (v.getVisibility() != View.VISIBLE)
			return false;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(s))
			return true;
		if (v instanceof AdapterView) {
			AdapterView<?> a = (AdapterView<?>) v;
			for (int i = 0; a.getAdapter() != null && i < a.getAdapter().getCount(); i++)
				if (shows(a.getAdapter().getView(i, null, a), s))
					return true;
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), s))
					return true;
		}
		return false;
	}
}
