// Stand-in for the app's web API server and its named hosts (thumbnails, captions, lyrics, media, pages), on loopback.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * One handler for everything. API calls are picked by the path after "/v2", whatever the host;
 * the other named hosts reach the same handler as an HTTP proxy target (absolute URI, Host
 * header) and are picked by their path.
 */
public class ApiServer implements HttpHandler {
	private static final Pattern NAME = Pattern.compile("(?:^|[ ;])name=\"([^\"]*)\"");
	private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-api");
		t.setDaemon(true);
		return t;
	});
	final Api api = new Api();
	private final Map<String, Long> cuts = new HashMap<String, Long>();

	private ApiServer(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		http.createContext("/", this);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes any free port. */
	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The value for the api.base.url system property, e.g. http://127.0.0.1:8080/v2 */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/v2";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Server-side versions for /Mbr/VersionCheck: below minimum is a forced update (-1), below latest an optional one (-2). Null clears. */
	public void setVersion(String latest, String minimum) {
		synchronized (api) {
			api.latest = latest;
			api.minimum = minimum;
		}
	}

	/** Posts a board entry (Cls "14" notices, "15" Q&A); notices also reach every member's news. Returns its BrtId. */
	public int addBoard(String cls, String subject, String body) {
		synchronized (api) {
			return api.addBoard(cls, subject, body);
		}
	}

	/** Credits points to the member holding this phone number; false if there is none. */
	public boolean addPoints(String mob, int points) {
		synchronized (api) {
			return api.addPoints(mob, points);
		}
	}

	/** The certificate number last sent to this phone number by RequestCert(No), or null. */
	public String certNo(String mob) {
		synchronized (api) {
			return api.certs.get(Api.digits(mob));
		}
	}

	/** Moves a post's expiry date (millis since the epoch). */
	public boolean setExpiry(int shootingId, long millis) {
		synchronized (api) {
			return api.setExpiry(shootingId, millis);
		}
	}

	/** The next ranged request of this media (StgFlId) ends after this many bytes, as a dropped connection does. */
	public void cutMedia(String stg, long bytes) {
		synchronized (api) {
			cuts.put(stg, bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.baseUrl());
	}

	static final class Req {
		String method;
		String path;
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		Object json;
		byte[] body;
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		try {
			Req r = read(x);
			String low = r.path.toLowerCase();
			int v2 = low.indexOf("/v2/");
			if (v2 >= 0) {
				Object out;
				synchronized (api) {
					out = api.call(r.path.substring(v2 + 3), r);
				}
				if (out == null)
					send(x, 404, "application/json", Json.write(Api.rv(-100, "Unknown request")).getBytes("UTF-8"));
				else
					send(x, 200, "application/json; charset=utf-8", Json.write(out).getBytes("UTF-8"));
				return;
			}
			String last = r.path.substring(r.path.lastIndexOf('/') + 1);
			String id = URLDecoder.decode(last, "UTF-8");
			if (low.contains("/localthumbnail/") || low.contains("/thumbnail/")) {
				image(x, low.contains("/localthumbnail/") ? id : r.p.get("id"));
			} else if (low.contains("/caption/index/") || low.contains("/caption/lyric/")) {
				byte[] t;
				synchronized (api) {
					t = (low.contains("/index/") ? api.captions : api.lyrics).get(id);
				}
				send(x, t == null ? 404 : 200, "text/plain; charset=utf-8", t == null ? new byte[0] : t);
			} else if (low.contains("/cgi-bin/")) {
				media(x, r);
			} else if (low.startsWith("/storage/") && r.body != null && r.body.length > 0) {
				synchronized (api) {
					id = api.store(id, r.body);
				}
				send(x, 200, "application/json", Json.write(Api.map("StorageID", id)).getBytes("UTF-8"));
			} else {
				String html;
				synchronized (api) {
					html = api.page(low, r.p);
				}
				send(x, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "Not found" : html).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "application/json", Json.write(Api.rv(-99, String.valueOf(e))).getBytes("UTF-8"));
		} finally {
			x.close();
		}
	}

	private static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(x.getRequestMethod());
		x.sendResponseHeaders(status, head ? -1 : b.length == 0 ? -1 : b.length);
		if (!head && b.length > 0) {
			OutputStream o = x.getResponseBody();
			o.write(b);
			o.close();
		}
	}

	// ---- request: query (only %XX decoded, a '+' stays), form, JSON or multipart body

	private Req read(HttpExchange x) throws IOException {
		Req r = new Req();
		r.method = x.getRequestMethod();
		r.path = x.getRequestURI().getRawPath();
		if (r.path == null || r.path.isEmpty())
			r.path = "/";
		String q = x.getRequestURI().getRawQuery();
		if (q != null)
			for (String kv : q.split("&"))
				put(r.p, kv, false);
		r.body = readAll(x.getRequestBody());
		String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		String range = x.getRequestHeaders().getFirst("Range");
		if (range != null)
			r.p.put("Range", range);
		if (r.body.length == 0)
			return r;
		if (ct.toLowerCase().startsWith("multipart/") && ct.contains("boundary=")) {
			multipart(r, ct.substring(ct.indexOf("boundary=") + 9).trim());
			return r;
		}
		String t = new String(r.body, "UTF-8").trim();
		if (t.startsWith("{")) {
			r.json = Json.parse(t);
			for (Map.Entry<?, ?> e : ((Map<?, ?>) r.json).entrySet())
				if (e.getValue() != null && !(e.getValue() instanceof java.util.Collection))
					r.p.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		} else if (!ct.toLowerCase().startsWith("application/octet-stream")) {
			for (String kv : t.split("&"))
				put(r.p, kv, true);
		}
		return r;
	}

	private static void put(Map<String, String> m, String kv, boolean form) throws IOException {
		if (kv.isEmpty())
			return;
		int e = kv.indexOf('=');
		String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
		m.put(dec(k, form), dec(v, form));
	}

	private static String dec(String s, boolean form) {
		try {
			return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			o.write(b, 0, n);
		return o.toByteArray();
	}

	/**
	 * Tolerates the app's malformed parts: a part with no blank line after its header (the
	 * name="lang=""ko" part) is skipped, and a header line that runs on into "Content-Type:" still
	 * yields its name.
	 */
	private static void multipart(Req r, String boundary) throws IOException {
		byte[] b = r.body, d = ("--" + boundary).getBytes("ISO-8859-1");
		int at = find(b, d, 0);
		while (at >= 0) {
			int st = at + d.length, nx = find(b, d, st);
			if (nx < 0)
				break;
			if (st + 1 < b.length && b[st] == '\r' && b[st + 1] == '\n')
				st += 2;
			int hEnd = find(b, "\r\n\r\n".getBytes("ISO-8859-1"), st);
			if (hEnd >= 0 && hEnd < nx) {
				String head = new String(b, st, hEnd - st, "UTF-8");
				Matcher n = NAME.matcher(head), f = FILE.matcher(head);
				int end = nx;
				if (end - 2 >= hEnd + 4 && b[end - 2] == '\r' && b[end - 1] == '\n')
					end -= 2;
				byte[] v = java.util.Arrays.copyOfRange(b, hEnd + 4, end);
				if (n.find()) {
					if (f.find()) {
						r.files.put(n.group(1), v);
						r.p.put(n.group(1) + ".name", f.group(1));
					} else {
						r.p.put(n.group(1), new String(v, "UTF-8").trim());
					}
				}
			}
			at = nx;
		}
	}

	private static int find(byte[] b, byte[] d, int from) {
		outer: for (int i = Math.max(0, from); i <= b.length - d.length; i++) {
			for (int j = 0; j < d.length; j++)
				if (b[i + j] != d[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- thumbnails: the uploaded picture (scaled for the small sizes) or a generated JPEG

	private void image(HttpExchange x, String name) throws IOException {
		if (name == null || name.trim().isEmpty()) {
			send(x, 404, "text/plain", new byte[0]);
			return;
		}
		String uid = name.replaceAll("\\.(jpg|jpeg|png)$", "");
		int w = 160;
		for (String[] s : new String[][] { { "_origin", "320" }, { "_padlist", "240" }, { "_big", "640" } })
			if (uid.endsWith(s[0])) {
				uid = uid.substring(0, uid.length() - s[0].length());
				w = Integer.parseInt(s[1]);
			}
		byte[] up;
		synchronized (api) {
			up = api.blobs.get(uid);
		}
		BufferedImage img = null;
		if (up != null) {
			try {
				img = ImageIO.read(new ByteArrayInputStream(up));
			} catch (Exception e) {
				img = null;
			}
			if (img == null || w >= 320) {
				send(x, 200, up.length > 3 && up[1] == 'P' ? "image/png" : "image/jpeg", up);
				return;
			}
		}
		int h = w * 3 / 4;
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		if (img != null) {
			g.drawImage(img, 0, 0, w, h, null);
		} else {
			int seed = uid.hashCode();
			g.setColor(new Color(seed & 0xffffff));
			g.fillRect(0, 0, w, h);
			java.util.Random rnd = new java.util.Random(seed);
			for (int i = 0; i < w * h / 40; i++) {
				g.setColor(new Color(rnd.nextInt(0xffffff)));
				g.fillRect(rnd.nextInt(w), rnd.nextInt(h), 3, 3);
			}
		}
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(out, "jpg", o);
		send(x, 200, "image/jpeg", o.toByteArray());
	}

	// ---- media links: the uploaded bytes, or generated bytes of the registered size; Range gives 206

	private void media(HttpExchange x, Req r) throws IOException {
		byte[] up;
		long len;
		Long cut;
		synchronized (api) {
			String stg = r.p.get("StgFlId");
			up = stg == null ? null : api.blobs.get(stg);
			len = up != null ? up.length : api.mediaSize(stg);
			cut = r.p.containsKey("Range") ? cuts.remove(stg) : null;
		}
		String cdn = System.getenv("ISHOOT_CDN_DIR");
		if (up == null && len >= 0 && cdn != null && new java.io.File(cdn, r.p.get("StgFlId")).isFile())
			len = (up = java.nio.file.Files.readAllBytes(new java.io.File(cdn, r.p.get("StgFlId")).toPath())).length;
		if (len < 0) {
			send(x, 404, "text/plain", new byte[0]);
			return;
		}
		long from = 0, to = len - 1;
		String range = r.p.get("Range");
		int status = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] a = range.substring(6).split("-", -1);
			from = a[0].isEmpty() ? Math.max(0, len - Long.parseLong(a[1].trim())) : Long.parseLong(a[0].trim());
			if (!a[0].isEmpty() && a.length > 1 && !a[1].trim().isEmpty())
				to = Math.min(to, Long.parseLong(a[1].trim()));
			if (from >= len) {
				x.getResponseHeaders().set("Content-Range", "bytes */" + len);
				send(x, 416, "text/plain", new byte[0]);
				return;
			}
			status = 206;
			x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		}
		x.getResponseHeaders().set("Content-Type", "application/octet-stream");
		x.getResponseHeaders().set("Accept-Ranges", "bytes");
		if ("HEAD".equals(x.getRequestMethod())) {
			x.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
			x.sendResponseHeaders(status, -1);
			return;
		}
		long end = cut == null ? to : Math.min(to, from + cut - 1);
		x.sendResponseHeaders(status, end - from + 1);
		OutputStream o = x.getResponseBody();
		byte[] buf = new byte[65536];
		try {
			for (long p = from; p <= end;) {
				int n = (int) Math.min(buf.length, end - p + 1);
				for (int i = 0; i < n; i++)
					buf[i] = up != null ? up[(int) (p + i)] : (byte) ((p + i) * 31 + ((p + i) >> 9));
				o.write(buf, 0, n);
				p += n;
			}
			o.close();
		} catch (IOException e) {
			// the client read only the headers (size probe) or stopped early
		}
	}
}
