package com.fentevel.ishootgroups02;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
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
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ApiServer;

/**
 * What the tests share: the replacement API server on loopback, the settings that point the app at
 * it, and the host's part of running screens (the main looper, starting the next activity).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final ApiServer SERVER = startServer();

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

	/** Runs the main looper, as the host does, until the condition holds (Volley and AsyncTasks answer there). */
	protected static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out");
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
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
}
