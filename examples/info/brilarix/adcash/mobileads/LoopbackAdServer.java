package info.brilarix.adcash.mobileads;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Ad server on 127.0.0.1 for the examples and tests: the ad library's server addresses point at it
 * while it runs. It answers every request with a small HTML creative and a refresh-rate header, or
 * with the status that the caller sets, and keeps each request's path and query.
 */
public class LoopbackAdServer implements Closeable {

	public static final String CREATIVE = "<html><body><a href=\"mraid://open?url=http%3A%2F%2F127.0.0.1%2Flanding\">Ad</a></body></html>";

	/**
	 * A copy-on-write list, because the server thread adds while the test thread reads.
	 */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	/**
	 * Volatile because the test thread sets it and the server thread reads it.
	 */
	public volatile int status = 200;
	public volatile String refreshRate = "45";

	private final HttpServer mServer;

	public LoopbackAdServer() throws IOException {
		// Port 0 picks a free port, and backlog 0 takes the system default.
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// The header goes out on every answer, error or not.
			exchange.getResponseHeaders().add("HTTP-X-ADS-REFRESH-RATE", refreshRate);
			byte[] body = CREATIVE.getBytes(StandardCharsets.UTF_8);
			if (status == 200) {
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				// A length of -1 sends the status with no body.
				exchange.sendResponseHeaders(status, -1);
			}
			exchange.close();
		});
		mServer.start();
		String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
		// Points the library's static addresses at this server. Closing the server does not
		// restore them.
		AdcashView.ADCASH_BASEURL = base + "/ad";
		AdcashConversionTracker.CONVERSION_TRACK_URL = base + "/conversion";
	}

	/**
	 * Runs the main looper until the condition holds, while background requests go on; false after
	 * ten seconds.
	 */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds of at least 10 ms, about ten seconds. Idling before each check lets tasks
		// posted from background threads run first.
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	@Override
	public void close() {
		// Stops at once, without waiting for open exchanges.
		mServer.stop(0);
	}
}
