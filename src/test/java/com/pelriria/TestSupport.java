/*
 * Helpers shared by the activity tests. waitUntil alternates idling the main looper with real
 * sleeps, because image loads and HTTP replies run on real background threads while Robolectric's
 * main looper only moves when idled. The dialog helpers filter ShadowDialog's global list by
 * activity. The server helpers start stubs/CatalogueServer.java in a separate JVM: one shared
 * instance per test run, plus a fresh instance for each empty catalogue.
 */
package com.pelriria;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Waits on the app's background work, and starts the catalogue server stand-in of stubs/. */
class TestSupport {
	/**
	 * Passed to the server as addmobId, so tests can check that the reply's banner unit reached
	 * Constants.adUnitId.
	 */
	static final String SERVER_BANNER_UNIT = "server-banner-unit";

	static void waitUntil(BooleanSupplier condition) {
		// Polls for up to 15 seconds: each round idles 20 ms of looper time so posted results run,
		// then sleeps 20 ms of real time for the background threads.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/** The dialogs that this activity showed, oldest first; earlier tests' activities may still show theirs. */
	static List<Dialog> dialogsOf(Activity activity) {
		List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
		// A dialog's context is a wrapper around the activity, so its base context is compared.
		dialogs.removeIf(dialog -> ((ContextWrapper) dialog.getContext()).getBaseContext() != activity);
		return dialogs;
	}

	/** Waits until the request's progress dialog, the first that the screen showed, closes. */
	static void waitForReply(Activity activity) {
		// Assumes the request's progress dialog is the first one shown; with no dialog, get(0)
		// throws.
		Dialog loading = dialogsOf(activity).get(0);
		waitUntil(() -> !loading.isShowing());
	}

	/** The text of the activity's latest alert (CustomDialog.showAlert), or null when none shows. */
	static String alertOf(Activity activity) {
		List<Dialog> dialogs = dialogsOf(activity);
		// Throws when the activity showed no dialog; a latest dialog without txtAlertMessage, such
		// as a progress dialog, gives null.
		Dialog latest = dialogs.get(dialogs.size() - 1);
		TextView message = latest.findViewById(R.id.txtAlertMessage);
		return latest.isShowing() && message != null ? message.getText().toString() : null;
	}

	static boolean imageLoaded(String uri) {
		// True once ImageLoader's memory cache holds a bitmap of this URI at any size.
		return !MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache()).isEmpty();
	}

	/** Starts stubs/CatalogueServer.java on a free port and returns its address. */
	static String startServer(String catalogue) throws Exception {
		int port;
		// Binding port 0 picks a free port, which is closed again so the child process can bind
		// it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Runs the single source file with the test JVM's own java launcher, logging its output
		// under target.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-DaddmobId=" + SERVER_BANNER_UNIT,
				"stubs/CatalogueServer.java", String.valueOf(port), catalogue)
				.redirectErrorStream(true).redirectOutput(new File("target/catalogue-server-" + port + ".log")).start();
		// Stops the child process when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Retries every 100 ms for up to 30 seconds until a connection succeeds, since compiling
		// and starting the source takes time.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			try (Socket socket = new Socket("localhost", port)) {
				return "http://localhost:" + port;
			} catch (java.io.IOException notYet) {
			}
		}
		throw new AssertionError("the catalogue server did not start");
	}

	private static String catalogueServer;

	/**
	 * synchronized so that concurrent first calls start only one server; later calls reuse it.
	 */
	static synchronized String catalogueServer() throws Exception {
		if (catalogueServer == null) {
			catalogueServer = startServer("stubs/catalogue");
		}
		return catalogueServer;
	}

	static String emptyCatalogueServer() throws Exception {
		// Each call starts a new server on a new empty temporary folder, which the server answers
		// with status failure.
		return startServer(Files.createTempDirectory("catalogue").toString());
	}
}
