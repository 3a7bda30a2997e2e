/*
 * Stand-in network for runs and tests: ONE HTTP server on loopback that the app reaches through
 * the JVM's standard proxy settings. It tells the router from the cloud by the Host header:
 * homenet-service.example and push.example go to CloudStandIn, every other host (the gateway) to
 * RouterStandIn. Not part of the app.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StandIns {
	private static HttpServer server;

	private StandIns() {
	}

	/** Starts the server once per JVM and points every app HTTP request at it. */
	public static synchronized int start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", StandIns::dispatch);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		return port;
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = ex.getRequestURI().getHost();
			}
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			if (host.equals("homenet-service.example") || host.equals("push.example")) {
				CloudStandIn.handle(ex);
			} else {
				RouterStandIn.handle(ex);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}
}
