import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.*;

public class ScoreUploadTest extends GameDriver {
	static HttpServer server;

	@BeforeClass
	public static void startGame() throws Exception {
		startScoreService();
		start(false);
	}

	static void startScoreService() throws Exception {
		server = ScoreServer.start(0);
		// JVM-wide proxy settings send the game's HTTP requests to this server, on the port the OS
		// chose for 0.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	/** From the title menu: down past Quit to the upload item, and pick it. */
	static void openUploadForm() {
		menuTo(6);
		// The upload item is the eighth, one below Quit at 6.
		select(DOWN, 7);
		press(FIRE, () -> current() == FishGameCanvas.uploadForm);
	}

	/** Back on the game canvas, which parked on the resume screen: resume to the menu. */
	static void resumeToMenu() {
		// Going back from a form to the canvas parks the game on 88; the left soft key resumes it.
		waitFor("the resume screen", () -> current() == game && FishGameCanvas.state == 88);
		pressTo(LEFT_SOFT, 4);
	}

	static String send(String phone, String password) {
		FishGameCanvas.phoneField.setString(phone);
		FishGameCanvas.passwordField.setString(password);
		game.commandAction(FishGameCanvas.okCommand, FishGameCanvas.uploadForm);
		// Read as soon as commandAction returns; the cases rely on the request having been made by
		// then.
		return ScoreServer.lastQuery;
	}

	/** After resuming on the menu, the result form shows; its OK goes back to the game. */
	static String resultAfterResume() {
		resumeToMenu();
		waitFor("the result form", () -> current() == FishGameCanvas.resultForm);
		String text = ((StringItem) FishGameCanvas.resultForm.get(0)).getText();
		game.commandAction(FishGameCanvas.okCommand, FishGameCanvas.resultForm);
		resumeToMenu();
		// The result form is emptied after OK, so the next result does not stack on it.
		assertEquals(0, FishGameCanvas.resultForm.size());
		return text;
	}

	@Test
	public void emptyPhoneWarnsAndCancelSendsNothing() {
		openUploadForm();
		// Only the phone is left empty, so the warning comes from the phone.
		FishGameCanvas.passwordField.setString("secret");
		game.commandAction(FishGameCanvas.okCommand, FishGameCanvas.uploadForm);
		waitFor("the warning", () -> current() == FishGameCanvas.warningAlert);
		game.commandAction(FishGameCanvas.okCommand, FishGameCanvas.warningAlert);
		waitFor("the form again", () -> current() == FishGameCanvas.uploadForm);

		// Cleared so that the assertion below sees only a request made by Cancel.
		ScoreServer.lastQuery = null;
		game.commandAction(FishGameCanvas.cancelCommand, FishGameCanvas.uploadForm);
		resumeToMenu();
		assertNull(ScoreServer.lastQuery);
		assertSame(game, current());
	}

	/**
	 * The paint that the host makes when the canvas is shown again lands before Cancel has
	 * returned: Cancel is held at its "exit" line until the loop has taken that paint and then
	 * goes on or waits for the next one. The loop must still go on.
	 */
	@Test
	public void aPaintBeforeCancelReturnsLeavesTheLoopRunning() {
		openUploadForm();
		int[] paints = { 0 };
		PrintStream out = System.out;
		// Every println(int) is counted as a paint, and a println of "exit" marks where Cancel has
		// got to.
		System.setOut(new PrintStream(out, true) {
			public void println(int x) {
				paints[0]++;
				super.println(x);
			}

			public void println(String x) {
				super.println(x);
				if ("exit".equals(x)) {
					// Holds Cancel here until the loop has finished a paint.
					waitFor("a paint taken by the loop", () -> paints[0] > 0
							&& !inGame("paint", null) && FishGameCanvas.paintDone == 0);
					waitFor("the loop to go on or wait for the next paint", () ->
							FishGameCanvas.displayPending == 0 || inGame("run", "yield"));
				}
			}
		});
		try {
			game.commandAction(FishGameCanvas.cancelCommand, FishGameCanvas.uploadForm);
		} finally {
			// Restored even if Cancel throws, or later output would still go through the hooked
			// stream.
			System.setOut(out);
		}
		resumeToMenu();
	}

	/** Whether a thread is in the canvas's method, and if called is given, right in that call. */
	static boolean inGame(String method, String called) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (int i = 0; i < stack.length; i++) {
				if (stack[i].getClassName().equals("FishGameCanvas")
						&& stack[i].getMethodName().equals(method)
						&& (called == null || i == 1 && stack[0].getMethodName().equals(called))) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void uploadSucceedsWithPhoneAndPasswordAndFailsWithoutPassword() {
		openUploadForm();
		String query = send("123456789", "a&b=c");
		// The password is URL-encoded: & becomes %26 and = becomes %3D.
		assertTrue(query, query.contains("&mobile=123456789&password=a%26b%3Dc&"));
		assertEquals("积分上传成功！", resultAfterResume());

		openUploadForm();
		send("123456789", "");
		// With an empty password the server answers code 0, and the game shows a failure.
		assertEquals("积分上传失败！", resultAfterResume());
	}

	@Test
	public void anErrorStatusShowsAFailure() throws Exception {
		HttpServer failing = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", exchange -> {
			// Status 503 with no body (-1).
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		failing.start();
		// Only the port changes; the proxy host stays 127.0.0.1.
		System.setProperty("http.proxyPort", "" + failing.getAddress().getPort());
		try {
			openUploadForm();
			send("123456789", "secret");
			assertEquals("积分上传失败！", resultAfterResume());
		} finally {
			failing.stop(0);
			// Restored so that later cases reach the main server again.
			System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		}
	}

	@Test
	public void withoutTheServiceTheGameGoesOn() throws Exception {
		// With the server stopped the request fails, and the game must still get back to the menu.
		server.stop(0);
		try {
			openUploadForm();
			ScoreServer.lastQuery = null;
			send("123456789", "secret");
			resumeToMenu();
			// The menu still takes keys after the failed upload.
			select(DOWN, 0);
			assertSame(game, current());
			assertNull(ScoreServer.lastQuery);
		} finally {
			// Starts a new server on a new port and points the proxy settings at it.
			startScoreService();
		}
	}
}
