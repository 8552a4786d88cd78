package feedserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

/**
 * Stand-in for the app's feed servers, not part of the app. It answers for every host the app
 * names: www.api-server.example (the UrlCreator feeds), www.feedhost.example and feeds.example
 * (the list of other apps), cdn.example (an image), https://api.instagram.com (Live photos) and
 * https://maps.googleapis.com (route directions), and http://graph.facebook.com for the Facebook
 * stand-in's posts. The app reaches it through the JVM's proxy
 * settings (useAsProxy), so no URL in the app changes: plain http arrives as absolute-form
 * requests, https as CONNECT, after which the tunnel is opened with the stand-in's own
 * certificate, made with the JDK's keytool, which the client trusts through the same key store.
 * Requests to the server's own loopback address (origin-form, with a Host header) are answered
 * too: ion, which ignores the proxy, loads its pictures from there.
 *
 * Answers come from Feeds; pictures from stubs/feedserver/pictures and other files from
 * stubs/feedserver/files, both by file name. One request per connection.
 */
public class FeedServer {

	/** Password of the key store, which is also the client's trust store. */
	private static final String STORE_PASSWORD = "feedserver";

	/** Names the certificate holds: the https hosts the app reaches, and the rest for good measure. */
	private static final String SAN = "dns:api.instagram.com,dns:maps.googleapis.com,dns:www.api-server.example,"
			+ "dns:www.feedhost.example,dns:feeds.example,dns:cdn.example,dns:localhost,ip:127.0.0.1";

	private final ServerSocket serverSocket;
	private final File keyStore;
	private final File pictures;
	private final File files;
	private final Feeds feeds;
	private final SSLSocketFactory tls;
	private final ExecutorService workers;
	private final Thread acceptor;

	private FeedServer(File dir, File keyStore, int port) throws IOException, GeneralSecurityException, JSONException {
		this.keyStore = keyStore;
		this.pictures = new File(dir, "pictures");
		this.files = new File(dir, "files");
		makeKeyStore(keyStore);
		tls = serverContext(keyStore).getSocketFactory();
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		feeds = new Feeds(new File(dir, "data"), "http://127.0.0.1:" + serverSocket.getLocalPort());
		workers = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "feedserver-worker");
				thread.setDaemon(true);
				return thread;
			}
		});
		acceptor = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "feedserver");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/**
	 * Starts the server on a free loopback port. dir is stubs/feedserver (data/, pictures/ and
	 * files/); keyStore is the PKCS12 file (for example target/feedserver/feedserver.p12), made
	 * with keytool when it is missing.
	 */
	public static FeedServer start(File dir, File keyStore) throws IOException {
		return start(dir, keyStore, 0);
	}

	private static FeedServer start(File dir, File keyStore, int port) throws IOException {
		try {
			return new FeedServer(dir, keyStore, port);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	/**
	 * Points the JVM's http and https proxies at this server and makes its key store the trust
	 * store. The JDK reads the trust store once, at the first TLS use, so call this before any.
	 */
	public void useAsProxy() {
		String port = String.valueOf(port());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("javax.net.ssl.trustStore", keyStore.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		workers.shutdownNow();
	}

	/**
	 * Runs the server on its own: arguments are the stubs/feedserver folder, the key store file
	 * and the port (defaults: stubs/feedserver, target/feedserver/feedserver.p12, any free port).
	 */
	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "stubs/feedserver");
		File store = new File(args.length > 1 ? args[1] : "target/feedserver/feedserver.p12");
		FeedServer server = start(dir, store, args.length > 2 ? Integer.parseInt(args[2]) : 0);
		System.out.println("feed stand-in on 127.0.0.1:" + server.port() + ", trust store "
				+ store.getAbsolutePath() + " (PKCS12, password " + STORE_PASSWORD + ")");
		server.acceptor.join();
	}

	// ------------------------------------------------------------------ key store

	/** Makes the key store with keytool unless it is there; a new one is moved into place whole. */
	private static void makeKeyStore(File store) throws IOException {
		if (store.isFile()) {
			return;
		}
		File folder = store.getAbsoluteFile().getParentFile();
		folder.mkdirs();
		File fresh = File.createTempFile("feedserver", ".p12", folder);
		fresh.delete();
		File keytool = new File(System.getProperty("java.home"), "bin/keytool");
		ProcessBuilder builder = new ProcessBuilder(keytool.isFile() ? keytool.getPath() : "keytool",
				"-genkeypair", "-alias", "feedserver", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=feed stand-in", "-ext", "SAN=" + SAN,
				"-storetype", "PKCS12", "-keystore", fresh.getPath(),
				"-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD, "-noprompt");
		builder.redirectErrorStream(true);
		Process process = builder.start();
		String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
		try {
			if (process.waitFor() != 0 || !fresh.isFile()) {
				throw new IOException("keytool failed: " + output);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
		if (!store.isFile()) {
			Files.move(fresh.toPath(), store.toPath(), StandardCopyOption.ATOMIC_MOVE);
		} else {
			fresh.delete();
		}
	}

	/**
	 * TLS of the first provider that has it, with the stand-in's key: the same provider as the
	 * client's (under Robolectric that is Conscrypt, and the JDK's own TLS then fails to start).
	 */
	private static SSLContext serverContext(File store) throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(store);
		try {
			keys.load(in, STORE_PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, STORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	// ------------------------------------------------------------------ connections

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				workers.execute(new Runnable() {
					public void run() {
						serve(socket);
					}
				});
			} catch (IOException e) {
				// closed by stop(), or one failed accept
			} catch (RuntimeException e) {
				// the pool is shut down
			}
		}
	}

	private void serve(Socket socket) {
		try {
			socket.setSoTimeout(30000);
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			String[] request = readRequest(in);
			if (request == null) {
				return;
			}
			if (request[0].equals("CONNECT")) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				SSLSocket tunnel = (SSLSocket) tls.createSocket(socket, null, socket.getPort(), false);
				tunnel.setUseClientMode(false);
				tunnel.startHandshake();
				String[] inner = readRequest(tunnel.getInputStream());
				if (inner != null) {
					answer(inner, tunnel.getOutputStream());
				}
				tunnel.close();
			} else {
				answer(request, out);
			}
		} catch (IOException e) {
			// the client went away or the handshake failed; nothing to answer
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/**
	 * Reads a request line, its headers and its body (Content-Length bytes) byte by byte (so that
	 * nothing past them is taken from the stream): { method, target, body }, or null at the end of
	 * the stream. The target may hold raw spaces, so it is everything between the method and the
	 * version.
	 */
	private static String[] readRequest(InputStream in) throws IOException {
		String line = readLine(in);
		if (line == null || line.isEmpty()) {
			return null;
		}
		String header;
		int length = 0;
		do {
			header = readLine(in);
			if (header != null && header.toLowerCase(Locale.US).startsWith("content-length:")) {
				length = Integer.parseInt(header.substring("content-length:".length()).trim());
			}
		} while (header != null && !header.isEmpty());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		int b;
		while (body.size() < length && (b = in.read()) != -1) {
			body.write(b);
		}
		String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
		int first = line.indexOf(' ');
		int last = line.lastIndexOf(' ');
		if (first < 0 || last <= first) {
			return new String[] { line, "", text };
		}
		return new String[] { line.substring(0, first), line.substring(first + 1, last), text };
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Answers a request for an absolute-form ("http://host/path?query") or origin-form target. A
	 * POST goes to Feeds.post with its form body joined to the query; every other method is taken
	 * as GET.
	 */
	private void answer(String[] request, OutputStream out) throws IOException {
		String target = request[1];
		if (target.startsWith("http://") || target.startsWith("https://")) {
			int slash = target.indexOf('/', target.indexOf("//") + 2);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		int mark = target.indexOf('?');
		String path = mark < 0 ? target : target.substring(0, mark);
		String query = mark < 0 ? null : target.substring(mark + 1);

		if (request[0].equals("POST")) {
			String form = request[2].isEmpty() ? query : query == null ? request[2] : query + "&" + request[2];
			Feeds.Answer answer = feeds.post(path, form);
			write(out, answer.status, "application/json; charset=utf-8", answer.body.getBytes(StandardCharsets.UTF_8));
			return;
		}
		File file = file(path);
		if (file != null) {
			write(out, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
			return;
		}
		Feeds.Answer answer = feeds.answer(path, query);
		write(out, answer.status, "application/json; charset=utf-8", answer.body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A picture or file named by the last part of the path (so the image cdn.example names is
	 * served too), or null. Only plain file names are looked up.
	 */
	private File file(String path) {
		if (path.startsWith("/api/") || path.startsWith("/v1/") || path.startsWith("/maps/")) {
			return null;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9_.-]*")) {
			return null;
		}
		for (File folder : new File[] { pictures, files }) {
			File file = new File(folder, name);
			if (file.isFile()) {
				return file;
			}
		}
		return null;
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase(Locale.US);
		if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".gif")) {
			return "image/gif";
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".mp4")) {
			return "video/mp4";
		}
		return "text/plain; charset=utf-8";
	}

	private static void write(OutputStream out, int status, String type, byte[] body) throws IOException {
		String reason = status == 200 ? "OK" : status == 404 ? "Not Found" : "Internal Server Error";
		String head = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			all.write(buffer, 0, n);
		}
		return all.toByteArray();
	}
}
