// A small working replacement of the school's API host (www.edu-portal.example) and of its video and
// file hosts (media.example, media.video.example, /upload/ on the API host), which can't be had here.
// It answers as a plain HTTP proxy and, for https:// URLs, as a CONNECT proxy in front of its TLS side:
// start() points http(s).proxyHost/http(s).proxyPort at it and makes the JVM trust its certificate (made
// by the JDK's keytool for www.edu-portal.example), so the app's own URLs reach it unchanged. Requests that
// carry a password are refused unless they come over TLS. Every answer is computed from /school-data.json (test class path) and the
// request; API answers are encrypted the way the app expects (DESede hex under Constants.KEYBYTES).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SchoolServer {
	private static final String API_HOST = "www.edu-portal.example";
	private static final String API_PREFIX = "/api/mobile/";
	private static final int VIDEO_SIZE = 6000;
	private static final Pattern VIDEO = Pattern.compile("/file/[^/]+/([^/]+)\\.mp4");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private static HttpServer server;
	private static ServerSocket tunnel;
	private static JSONObject data;
	/** Last body per API path (the part after /api/mobile/), most recent last. */
	private static final Map<String, JSONObject> requests = new LinkedHashMap<>();
	/** Study time per "username/lessionid". */
	private static final Map<String, String> studyTimes = new ConcurrentHashMap<>();
	/** Feedback as {username, detail}. */
	private static final List<String[]> feedback = Collections.synchronizedList(new ArrayList<>());

	/** Starts the server once; every call (re)points the proxy properties at it. */
	public static synchronized int start() {
		if (server == null) {
			try (InputStream in = SchoolServer.class.getResourceAsStream("/school-data.json")) {
				data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
				SSLContext tls = tls();
				HttpsServer secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				secure.setHttpsConfigurator(new HttpsConfigurator(tls));
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				for (HttpServer s : List.of(server, secure)) {
					s.createContext("/", SchoolServer::handle);
					s.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "school-server");
						t.setDaemon(true);
						return t;
					}));
				}
				tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
				// started from a daemon thread so that its dispatcher threads, which inherit that, never keep a JVM alive
				Thread starter = new Thread(() -> {
					server.start();
					secure.start();
					daemon(() -> tunnel(secure.getAddress().getPort()));
				});
				starter.setDaemon(true);
				starter.start();
				starter.join();
				HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		System.setProperty("http.nonProxyHosts", "");
		return port;
	}

	/** A key and self-signed certificate for the API host, from keytool; the context trusts that certificate. */
	private static SSLContext tls() throws Exception {
		File store = File.createTempFile("school", ".p12");
		store.delete();
		char[] pass = "school".toCharArray();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "school",
				"-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650", "-dname", "CN=" + API_HOST, "-ext", "SAN=dns:" + API_HOST,
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(pass)).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, pass);
		}
		store.delete();
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry("school", keys.getCertificate("school"));
		KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		km.init(keys, pass);
		TrustManagerFactory tm = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		tm.init(trusted);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
		return tls;
	}

	/** The HTTPS proxy: answers each CONNECT and relays the tunnel's bytes to the TLS side on tlsPort. */
	private static void tunnel(int tlsPort) {
		while (true) {
			Socket client;
			try {
				client = tunnel.accept();
			} catch (IOException e) {
				return;
			}
			daemon(() -> {
				try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), tlsPort)) {
					InputStream in = c.getInputStream();
					// the CONNECT request ends with an empty line: four CR/LF bytes in a row
					for (int n = 0, b; n < 4 && (b = in.read()) != -1;) {
						n = b == '\r' || b == '\n' ? n + 1 : 0;
					}
					c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					daemon(() -> {
						try {
							in.transferTo(s.getOutputStream());
							s.shutdownOutput();
						} catch (IOException closed) {
						}
					});
					s.getInputStream().transferTo(c.getOutputStream());
				} catch (IOException e) {
				}
			});
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "school-server");
		t.setDaemon(true);
		t.start();
	}

	/** The last JSON body sent to an API path ending with suffix, e.g. "yijian.php"; null if none. */
	public static JSONObject lastRequest(String suffix) {
		synchronized (requests) {
			return requests.entrySet().stream().filter(e -> e.getKey().endsWith(suffix)).reduce((a, b) -> b)
					.map(Map.Entry::getValue).orElse(null);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println("SchoolServer proxy on 127.0.0.1:" + start() + ", HTTPS (CONNECT) proxy on 127.0.0.1:" + tunnel.getLocalPort());
		new CountDownLatch(1).await();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			// proxy requests carry the absolute URI; a direct request names its host only in "Host"
			String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0];
			String path = uri.getPath();
			if (API_HOST.equals(host) && path.startsWith(API_PREFIX)) {
				api(ex, path.substring(API_PREFIX.length()));
			} else if (!API_HOST.equals(host) || path.startsWith("/upload/")) {
				file(ex, path);
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	// ---------------------------------------------------------------- API

	private static void api(HttpExchange ex, String name) throws Exception {
		JSONObject req = null;
		try {
			req = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		} catch (RuntimeException notJson) {
		}
		req = req == null ? new JSONObject() : req;
		synchronized (requests) {
			requests.remove(name);
			requests.put(name, req);
		}
		boolean password = req.containsKey("passwd") || req.containsKey("password") || req.containsKey("passWord");
		String json = (password && !(ex instanceof HttpsExchange) ? error("密码须经加密连接发送") : answer(name, req)).toJSONString();
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(frame.commom.Constants.KEYBYTES, "DESede"));
		String hex = HexFormat.of().withUpperCase().formatHex(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
		send(ex, 200, "text/plain; charset=utf-8", hex.getBytes(StandardCharsets.US_ASCII));
	}

	private static JSONObject answer(String name, JSONObject req) {
		String user = req.getString("username");
		switch (name) {
		case "applogin.php":
			for (JSONObject u : filter("users", "username", user)) {
				if (u.getString("passwd").equals(req.getString("passwd"))) {
					return ok(pick(List.of(u), "username"));
				}
			}
			return error("用户名或密码错误");
		case "yijian.php":
			if (first("users", "username", user) == null) {
				return error("用户不存在");
			}
			if (req.getString("detail") == null || req.getString("detail").trim().isEmpty()) {
				return error("反馈内容不能为空");
			}
			feedback.add(new String[] { user, req.getString("detail") });
			return ok(new JSONArray());
		case "wangxiaozixun/tuijianpicture.php":
			return ok(array(data.getJSONArray("pictures").stream().map(p -> new JSONObject(true).fluentPut("picture", p))));
		case "wodekecheng2.0.0/examType.php": {
			JSONObject u = first("users", "username", req.getString("userName"));
			if (u == null) {
				return error("用户不存在");
			}
			return ok(pick(all("examtypes").stream().filter(t -> u.getJSONArray("examtypes").contains(t.getString("id"))).toList(),
					"id", "grouptyid", "title"));
		}
		case "wodekecheng2.0.0/classExam.php":
			return ok(pick(filter("stages", "grouptyid", req.getString("groupTypeId"), "examtype", req.getString("id")),
					"id", "grouptyid", "title"));
		case "wodekecheng2.0.0/subjectExam.php":
			return ok(pick(filter("subjects", "examtype", req.getString("classTypeId"), "stage", req.getString("id")),
					"id", "grouptyid", "title"));
		case "wodekecheng2.0.0/yearExam.php":
			return ok(pick(filter("years", "subject", req.getString("subId")), "id", "title"));
		case "wodekecheng2.0.0/lessionExam.php":
			return ok(pick(filter("lessons", "year", req.getString("classId")), "id", "title", "vid", "vidold", "jiangyiurl"));
		case "wodekecheng/download.php": {
			JSONObject l = first("lessons", "id", req.getString("lessionid"));
			if (l == null) {
				return error("没有该课节");
			}
			return ok(l.getString("handouts").isEmpty() ? new JSONArray() : pick(List.of(l), "handouts"));
		}
		case "wodekecheng/sub_studylog.php":
			return ok(array(studied(user).stream().map(SchoolServer::subjectOf).distinct()
					.map(s -> new JSONObject(true).fluentPut("subjectid", s.get("id")).fluentPut("subjectname", s.get("title")))));
		case "wodekecheng/le_studylog.php":
			return ok(recent(array(studied(user).stream().filter(l -> subjectOf(l).getString("id").equals(req.getString("subjectid")))
					.map(l -> new JSONObject(true).fluentPut("lessionid", l.get("id")).fluentPut("title", l.get("title")))), req));
		case "wodekecheng/openlession.php": {
			JSONObject l = first("lessons", "id", req.getString("lessionid"));
			if (l == null) {
				return error("没有该课节");
			}
			JSONArray list = pick(List.of(l), "title", "uid", "playid");
			list.getJSONObject(0).put("playlength", studyTimes.getOrDefault(user + "/" + l.getString("id"), "0"));
			return ok(list);
		}
		case "wodekecheng/userstudy.php":
			if (first("lessons", "id", req.getString("lessionid")) == null) {
				return error("没有该课节");
			}
			studyTimes.put(user + "/" + req.getString("lessionid"), Objects.toString(req.getString("playlength"), "0"));
			return ok(new JSONArray());
		case "gongkaike/gkk.php": {
			String types = req.getString("examtypes");
			List<JSONObject> list = all("openclasses").stream().filter(c -> types == null || types.isEmpty()
					|| Arrays.asList(types.split(",")).contains(c.getString("examtype"))).toList();
			return ok(recent(pick(list, "title", "teacher", "duration", "playid", "uid", "handouts"), req));
		}
		case "wangxiaozixun/dongtai.php":
			return ok(recent(pick(all("news"), "title", "time"), req));
		case "wangxiaozixun/xinde.php":
			return ok(recent(pick(all("experiences"), "picture", "title", "detail"), req));
		case "wangxiaozixun/gonggao.php":
			return ok(recent(pick(all("announcements"), "title", "time"), req));
		case "wodetiku/grouptype.php":
			return ok(pick(all("banktypes"), "id", "title"));
		case "wodedayiban/questionlist.php":
			return ok(recent(pick(filter("questions", "username", user), "title", "time"), req));
		default:
			return error("未知接口");
		}
	}

	private static JSONObject ok(JSONArray list) {
		return new JSONObject(true).fluentPut("code", "1").fluentPut("message", "成功").fluentPut("data", list);
	}

	private static JSONObject error(String message) {
		return new JSONObject(true).fluentPut("code", "0").fluentPut("message", message);
	}

	private static JSONArray array(Stream<?> items) {
		JSONArray list = new JSONArray();
		items.forEach(list::add);
		return list;
	}

	private static List<JSONObject> all(String key) {
		return data.getJSONArray(key).toJavaList(JSONObject.class);
	}

	/** Items of the data list key whose fields equal the given field/value pairs. */
	private static List<JSONObject> filter(String key, String... pairs) {
		return all(key).stream().filter(o -> {
			for (int i = 0; i < pairs.length; i += 2) {
				if (!Objects.equals(o.getString(pairs[i]), pairs[i + 1])) {
					return false;
				}
			}
			return true;
		}).toList();
	}

	private static JSONObject first(String key, String field, String value) {
		List<JSONObject> list = filter(key, field, value);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Copies of the items holding only the given fields (absent fields are left out). */
	private static JSONArray pick(List<JSONObject> items, String... keys) {
		return array(items.stream().map(o -> {
			JSONObject p = new JSONObject(true);
			for (String k : keys) {
				if (o.containsKey(k)) {
					p.put(k, o.get(k));
				}
			}
			return p;
		}));
	}

	/**
	 * With "lastupdatetime" in the body: the items whose "time" is later (all when it is empty).
	 * Otherwise, with "startnum": items startnum..endnum (1-based, inclusive). Otherwise all.
	 */
	private static JSONArray recent(JSONArray list, JSONObject req) {
		if (req.containsKey("lastupdatetime")) {
			String last = req.getString("lastupdatetime");
			return array(list.stream().filter(o -> last == null || last.isEmpty()
					|| ((JSONObject) o).getString("time") != null && ((JSONObject) o).getString("time").compareTo(last) > 0));
		}
		if (!req.containsKey("startnum")) {
			return list;
		}
		int from = Math.max(req.getIntValue("startnum"), 1);
		int to = req.containsKey("endnum") ? Math.min(req.getIntValue("endnum"), list.size()) : list.size();
		return from > to ? new JSONArray() : new JSONArray(list.subList(from - 1, to));
	}

	/** The lessons in the user's study log, in log order. */
	private static List<JSONObject> studied(String user) {
		JSONArray ids = user == null ? null : data.getJSONObject("studylog").getJSONArray(user);
		return ids == null ? List.of() : ids.stream().map(id -> first("lessons", "id", (String) id)).toList();
	}

	private static JSONObject subjectOf(JSONObject lesson) {
		return first("subjects", "id", first("years", "id", lesson.getString("year")).getString("subject"));
	}

	// ---------------------------------------------------------------- files

	private static void file(HttpExchange ex, String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		Matcher video = VIDEO.matcher(path);
		if (video.matches()) {
			video(ex, video.group(1));
		} else if (name.endsWith(".png")) {
			send(ex, 200, "image/png", png(name));
		} else if (name.endsWith(".pdf")) {
			String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
					+ "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
					+ "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] >> endobj\n"
					+ "% " + name + "\ntrailer << /Root 1 0 R >>\n%%EOF\n";
			send(ex, 200, "application/pdf", pdf.getBytes(StandardCharsets.US_ASCII));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** VIDEO_SIZE bytes, byte i = (byte) (videoId.hashCode() + i); honours "Range: bytes=N-[M]". */
	private static void video(HttpExchange ex, String videoId) throws IOException {
		byte[] all = new byte[VIDEO_SIZE];
		for (int i = 0; i < all.length; i++) {
			all[i] = (byte) (videoId.hashCode() + i);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = RANGE.matcher(range == null ? "" : range.trim());
		if (!m.matches()) {
			send(ex, 200, "video/mp4", all);
			return;
		}
		int start = (int) Math.min(Long.parseLong(m.group(1)), Integer.MAX_VALUE);
		int end = m.group(2).isEmpty() ? all.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), all.length - 1);
		if (start > end) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
		send(ex, 206, "video/mp4", Arrays.copyOfRange(all, start, end + 1));
	}

	/** A 16x9 PNG (the banner's shape) of one colour taken from the name. */
	private static byte[] png(String name) throws IOException {
		int rgb = name.hashCode();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int i = 0; i < 9 * 49; i++) { // 9 rows: filter byte 0, then 16 pixels of 3 bytes
				z.write(i % 49 == 0 ? 0 : rgb >> (16 - 8 * ((i % 49 - 1) % 3)));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(9).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		byte[] typed = ByteBuffer.allocate(4 + body.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(body).array();
		CRC32 crc = new CRC32();
		crc.update(typed);
		out.write(ByteBuffer.allocate(12 + body.length).putInt(body.length).put(typed).putInt((int) crc.getValue()).array());
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}
}
