/*
 * Runs the network clients against the server that AppTest's SERVER exposes. The first test joins
 * a new member by phone certification and makes its token current in DataManager. It then reads
 * the URL and form body of each later request from sent, which a queue listener fills. The second
 * test checks error codes in replies, and how synchronous and callback calls fail when the base
 * URL names a closed port.
 */
package com.fentevel.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.AppTest;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import org.json.JSONObject;
import org.junit.Test;

/** What RestApiManager and NetworkUserServiceByJSON send, and the JSON or error they hand back to their callers. */
public class ApiClientTest extends AppTest {
	/**
	 * Filled by the spy in the first test; JUnit builds a new instance, and so a new list, for
	 * each test method.
	 */
	private final List<Request<?>> sent = new ArrayList<Request<?>>();

	/**
	 * Both callbacks write the one array slot, since a lambda captures only effectively final
	 * locals; waitUntil is given the condition that either has fired, and the JSONObject or
	 * VolleyError is returned as it came.
	 */
	private static Object reply(BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> call) {
		final Object[] out = new Object[1];
		call.accept(r -> out[0] = r, e -> out[0] = e);
		waitUntil(() -> out[0] != null);
		return out[0];
	}

	private static JSONObject json(BiConsumer<Response.Listener<JSONObject>, Response.ErrorListener> call) {
		return (JSONObject) reply(call);
	}

	private static int code(JSONObject o) throws Exception {
		return o.getJSONObject("ReturnValue").getInt("Code");
	}

	private String last() {
		return sent.get(sent.size() - 1).getUrl();
	}

	@Test
	public void requestsCarryTokenLanguageAndForm() throws Exception {
		// Only the queued event is kept, so each request is listed once, in queue order.
		RequestQueue.RequestEventListener spy = (r, e) -> {
			if (e == RequestQueue.RequestEvent.REQUEST_QUEUED)
				sent.add(r);
		};
		RequestManager.getRequestQueue().addRequestEventListener(spy);
		DataManager.getInstance().setLanguage("dev");
		String lang = Locale.getDefault().getLanguage();
		// A nanoTime ending in 0042137 gives 01070042137; the number differs from run to run.
		String mob = String.format("0107%07d", System.nanoTime() % 10000000);
		NetworkUserServiceByJSON n = NetworkUserServiceByJSON.getInstance();
		String cert = n.getPhoneCode(mob, "KR").getJSONObject("MobCertInf").getString("CertNo");
		assertEquals(SERVER.certNo(mob), cert);
		assertEquals(1, code(n.getConfCode(cert, mob, "", "KR")));
		// The token is then stored in DataManager; setPlayTime and getReplayCheck take no token,
		// yet the checks below find it in their body and URL.
		JSONObject m = json((l, e) -> RestApiManager.getInstance().JoinUser(mob, "Api", mob + "@x.example", "pw", "dev1", "push", "1.0", "KR", l, e));
		String tok = m.getJSONObject("Mbr").getString("AccessToken");
		assertTrue(last().endsWith("/Mbr/CreateMbr"));
		DataManager.getInstance().setAccessToken(tok);

		int id = n.Upload(tok, "Hello there", 1).getJSONObject("shootingInfo").getInt("ShootingId");
		// 12999 goes in and GetLastPlay below reports PlayTime 12; false is sent as
		// PlayDoneSect=N.
		assertEquals(1, code(json((l, e) -> RestApiManager.getInstance().setPlayTime(id, "", "", 12999, false, l, e))));
		assertTrue(last().endsWith("/Shooting/PlayTime?lang=" + lang));
		String body = new String(sent.get(sent.size() - 1).getBody(), "UTF-8");
		assertTrue(body, body.contains("PlayTime=12") && body.contains("PlayDoneSect=N") && body.contains("AccessToken=" + tok));
		JSONObject lp = json((l, e) -> RestApiManager.getInstance().getReplayCheck(l, e)).getJSONObject("LastPlay");
		assertEquals(SERVER.baseUrl() + "/Shooting/GetLastPlay?AccessToken=" + tok + "&type=json&lang=" + lang, last());
		assertEquals(id, lp.getInt("ShootingId"));
		assertEquals(12, lp.getInt("PlayTime"));

		// With a named language, Login carries lang=ja in its form body and no query string, as
		// the exact URL check below requires.
		DataManager.getInstance().setLanguage("ja");
		JSONObject in = json((l, e) -> RestApiManager.getInstance().Login(mob + "@x.example", "pw", "", "", "dev1", "", "push", "1.0", "KR", l, e));
		assertEquals(tok, in.getJSONObject("Mbr").getString("AccessToken"));
		assertEquals(SERVER.baseUrl() + "/Mbr/Login", last());
		body = new String(sent.get(sent.size() - 1).getBody(), "UTF-8");
		assertTrue(body, body.contains("lang=ja") && body.contains("Em=" + mob + "%40x.example") && body.contains("Pwd=pw"));
		DataManager.getInstance().setLanguage("dev");
		RequestManager.getRequestQueue().removeRequestEventListener(spy);
	}

	@Test
	public void errorRepliesAndUnreachableServer() throws Exception {
		NetworkUserServiceByJSON n = NetworkUserServiceByJSON.getInstance();
		assertEquals(-1, code(n.Login("", "nobody" + System.nanoTime() + "@x.example", "bad", "", "", "dev1", "", "push", "1.0", "KR")));
		DataManager.getInstance().setAccessToken("stale");
		assertEquals(-3, code(json((l, e) -> RestApiManager.getInstance().getUserInfo(l, e))));

		// Port 0 takes a free port; closing the socket leaves nothing listening there.
		ServerSocket s = new ServerSocket(0);
		String base = System.getProperty("api.base.url");
		System.setProperty("api.base.url", "http://127.0.0.1:" + s.getLocalPort() + "/v2");
		s.close();
		NetworkUserServiceByJSON down;
		RestApiManager downR;
		// Both clients are built while the property names that port, and it is restored at once;
		// the failures below show they keep the address read at construction.
		try {
			down = new NetworkUserServiceByJSON();
			downR = new RestApiManager();
		} finally {
			System.setProperty("api.base.url", base);
		}
		try {
			down.getPhoneCode("01012341234", "KR");
			fail();
		} catch (Exception expected) {
		}
		try {
			down.Login("", "a@x.example", "pw", "", "", "dev1", "", "push", "1.0", "KR");
			fail();
		} catch (Exception expected) {
		}
		assertTrue(reply((l, e) -> downR.getVersion("1.0", l, e)) instanceof VolleyError);
	}
}
