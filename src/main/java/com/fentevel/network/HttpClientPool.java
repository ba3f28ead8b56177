package com.fentevel.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fentevel.GlobalSetting;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * One HttpClient over a pool of connections, shared by the threads that use it. It keeps the
 * session cookies: a new pool starts with the ones saved in CookieDataManager, and after each
 * request the pool's cookies are offered to CookieDataManager, which keeps the first list.
 */
public class HttpClientPool {
	private final CloseableHttpClient mHttpClient;
	private final BasicCookieStore mCookieStore = new BasicCookieStore();

	public HttpClientPool() {
		this(20, 20000);
	}

	/**
	 * timeout (ms) applies to connecting, to each read and to waiting for a free connection.
	 */
	public HttpClientPool(int maxConnections, int timeout) {
		PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new TlsSocketFactory()).build());
		connManager.setMaxTotal(maxConnections);
		connManager.setDefaultMaxPerRoute(maxConnections);

		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout)
				.setConnectionRequestTimeout(timeout).build();

		mHttpClient = HttpClients.custom().useSystemProperties().setConnectionManager(connManager).setDefaultRequestConfig(config)
				.setDefaultCookieStore(mCookieStore).build();
	}

	/**
	 * Returns null when the request fails. The caller reads the entity to the end (or closes its
	 * stream) so that the connection goes back to the pool.
	 */
	public HttpResponse execute(HttpUriRequest request) {
		try {
			List<Cookie> saved = CookieDataManager.getInstance().getCookies();
			if (saved != null && mCookieStore.getCookies().isEmpty()) {
				for (Cookie cookie : saved)
					mCookieStore.addCookie(cookie);
			}

			HttpResponse response = mHttpClient.execute(request);

			List<Cookie> cookies = mCookieStore.getCookies();
			if (!cookies.isEmpty())
				CookieDataManager.getInstance().setCookies(cookies);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Like execute, for a POST whose entity is JSON text.
	 */
	public HttpResponse execute_json(HttpPost httpPost) {
		httpPost.setHeader("Content-Type", "application/json");
		return execute(httpPost);
	}

	/**
	 * Full-size image of a thumbnail UID: "abc123" loads IS2_THUMBURL + "a/abc123_origin.jpg".
	 */
	public Bitmap downloadBitmap(String uid) {
		return getBitmap(GlobalSetting.IS2_THUMBURL + uid.substring(0, 1) + "/" + uid + "_origin.jpg");
	}

	/**
	 * Image at a full URL.
	 */
	public Bitmap downloadFileBitmap(String url) {
		return getBitmap(url);
	}

	/**
	 * List-size image: the name already carries its suffix, "abc123_padlist" loads IS2_THUMBURL +
	 * "a/abc123_padlist.jpg".
	 */
	public Bitmap downloadLowBitmap(String name) {
		return getBitmap(GlobalSetting.IS2_THUMBURL + name.substring(0, 1) + "/" + name + ".jpg");
	}

	/**
	 * Null when the request fails, the status is not 200 or the body is not an image. Image
	 * requests leave the session cookies alone.
	 */
	private Bitmap getBitmap(String url) {
		try {
			HttpResponse response = mHttpClient.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				EntityUtils.consume(response.getEntity());
				return null;
			}
			InputStream input = response.getEntity().getContent();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * https over the platform's TLS sockets: httpclient's own SSL factory needs newer classes than
	 * the org.apache.http.conn.ssl ones that Android keeps.
	 */
	private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		public Socket connectSocket(int timeout, Socket sock, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			if (local != null)
				sock.bind(local);
			sock.connect(remote, timeout);
			return createLayeredSocket(sock, host.getHostName(), remote.getPort(), context);
		}

		public Socket createLayeredSocket(Socket sock, String target, int port, HttpContext context) throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(sock, target, port, true);
			ssl.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLPeerUnverifiedException(target);
			}
			return ssl;
		}
	}
}
