// Stand-in for the app's update server (VersionUtil.VERSION_URL): answers the version check on this machine.
package versionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLContext;

public class VersionServer {
	public static final String PATH = "/battle_chinese_checkers/get_info_android.php";

	private final HttpsServer server;
	private final Properties settings;

	/** Serves HTTPS with the key in the JVM's javax.net.ssl.keyStore (pom.xml makes it with keytool). */
	public VersionServer(int port, Properties settings) throws IOException, GeneralSecurityException {
		this.settings = settings;
		server = HttpsServer.create(new InetSocketAddress(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext(PATH, this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}

		String link = "";
		int force = 0;
		int posted = Integer.parseInt(form.getOrDefault("version", "0").trim());
		if (Integer.parseInt(settings.getProperty("newest_version", "0").trim()) > posted) {
			link = settings.getProperty("link_" + form.get("lang"), settings.getProperty("link_en", ""));
			force = "1".equals(settings.getProperty("force_update", "0").trim()) ? 1 : 0;
		}

		byte[] answer = ("{\"link\": \"" + link.replace("\\", "\\\\").replace("\"", "\\\"")
				+ "\", \"force_update\": " + force + "}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		Properties settings = new Properties();
		String path = args.length > 1 ? args[1] : "stubs/versionserver/version-server.properties";
		try (InputStream in = new FileInputStream(path)) {
			settings.load(in);
		}
		new VersionServer(Integer.parseInt(args[0]), settings).start();
		System.out.println("VersionServer on port " + args[0] + " at " + PATH);
	}
}
