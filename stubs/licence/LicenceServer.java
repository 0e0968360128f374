/*
 * Stand-in for the licence server that checks 15-character registration codes online; the real
 * one can't be had here. It answers every request with HTTP 200 and an rc header other than S,
 * so it refuses every code. The app reaches it through the JVM's proxy settings (http.proxyHost,
 * http.proxyPort) pointed at the loopback port it listens on.
 */
package licence;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class LicenceServer {
	private final HttpServer server;

	public LicenceServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("rc", "F");
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
