package com.fentevel.ishootgroups02.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.android.volley.Response;
import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.AppTest;
import com.fentevel.ishootgroups02.MainActivity;
import com.fentevel.ishootgroups02.R;
import com.fentevel.network.NetworkUserServiceByJSON;
import com.fentevel.network.RestApiManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeFeedTest extends AppTest {

	static final NetworkUserServiceByJSON N = NetworkUserServiceByJSON.getInstance();

	/** A member who joined by phone as the app does: {token, id, mob}. */
	static String[] member(String name) throws Exception {
		String mob = "010" + (System.nanoTime() % 100000000);
		N.getPhoneCode(mob, "KR");
		N.getConfCode(SERVER.certNo(mob), mob, "", "KR");
		final JSONObject[] r = new JSONObject[1];
		RestApiManager.getInstance().JoinUser(mob, name, "", "", "", "", "1.0", "KR", new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject o) {
				r[0] = o;
			}
		}, null);
		waitUntil(() -> r[0] != null);
		JSONObject m = r[0].getJSONObject("Mbr");
		return new String[] { m.getString("AccessToken"), m.getString("MbrId"), mob };
	}

	static void friends(String[] a, String[] b) throws Exception {
		N.setFriendState(a[0], b[1], "req");
		N.setFriendState(b[0], a[1], "acp");
	}

	/** Signs in as the member, as LoginMailActivity leaves DataManager. */
	static void login(String[] m) {
		DataManager d = DataManager.getInstance();
		d.setAccessToken(m[0]);
		d.setMbrNo(m[1]);
		d.setLoginPhone(m[2]);
		d.setLogined(true);
	}

	@Test
	public void homeFeedListsFriendsPostsAndPagesOn() throws Exception {
		String[] me = member("Me"), fr = member("Fran");
		friends(me, fr);
		for (int i = 0; i < 11; i++)
			N.Upload(fr[0], "post " + i, 1);
		login(me);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.list_content);
		waitUntil(() -> list.getAdapter().getCount() > 2);
		System.out.println("count " + list.getAdapter().getCount()+" h="+list.getHeight()+" last="+list.getLastVisiblePosition());
		Thread.sleep(1000); shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("count " + list.getAdapter().getCount());
		list.setSelection(11);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Thread.sleep(1000); shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("count " + list.getAdapter().getCount()+" h="+list.getHeight()+" last="+list.getLastVisiblePosition());
	}
}
