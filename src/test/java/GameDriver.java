import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the real MIDlet in MicroEmulator, headless, and drives the game as the host does: through
 * the canvases' own key and pointer handlers and the forms' commandAction.
 */
public class GameDriver {
	/**
	 * Negative key codes, passed straight to the canvases' keyPressed and keyReleased.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3,
			RIGHT = -4, FIRE = -5;
	/** What the platform was asked to show, such as the addresses of platformRequest. */
	static final List<String> messages = new Vector<String>();
	/**
	 * Set once the music question shows; every helper below reads it.
	 */
	static FishGameCanvas game;

	/** Starts the MIDlet and waits for the music question, past the logo. */
	static LogoCanvas startToQuestion() throws Exception {
		// Registered before the MIDlet starts, so messages sent early are not lost.
		Message.addListener((level, title, text, t) -> messages.add(text));
		// A fixed 240x320 screen: the taps and off-screen paints in the tests assume this size.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
				"MainGame" });
		assertTrue("the logo shows first", LogoCanvas.showingLogo);
		waitFor("the music question", () -> !LogoCanvas.showingLogo);
		game = MainGame.game;
		return MainGame.activeMidlet.logoCanvas;
	}

	/** Starts the MIDlet, answers the music question with a soft key and waits for the menu. */
	static void start(boolean music) throws Exception {
		// The left soft key answers yes and the right soft key answers no.
		startToQuestion().keyPressed(music ? LEFT_SOFT : RIGHT_SOFT);
		waitForMenu();
	}

	static void waitForMenu() {
		// State 4 alone is not enough; the game canvas must also be the screen shown.
		waitFor("the title menu on the game canvas",
				() -> FishGameCanvas.state == 4 && current() == game);
	}

	static Displayable current() {
		return Display.getDisplay(MainGame.instance).getCurrent();
	}

	static void waitFor(String what, BooleanSupplier condition) {
		// Each wait gives up after 30 seconds and reports the game state it was stuck in.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (state " + FishGameCanvas.state + ")");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void waitForState(int state) {
		waitFor("state " + state, () -> FishGameCanvas.state == state);
	}

	/** Holds a key until the condition holds, then lets it go. */
	static void press(int key, BooleanSupplier until) {
		// The key stays down until the game reacts, so a key read on a later frame is not missed.
		game.keyPressed(key);
		waitFor("the game to take key " + key, until);
		game.keyReleased(key);
	}

	static void pressTo(int key, int state) {
		press(key, () -> FishGameCanvas.state == state);
	}

	/** Moves the title menu's selection with up or down and waits for it to get there. */
	static void select(int key, int item) {
		press(key, () -> FishGameCanvas.menuSelection == item);
	}

	/** Moves the title menu's selection down, wrapping, to the given item. */
	static void menuTo(int item) {
		while (FishGameCanvas.menuSelection != item) {
			// Steps one item at a time through 8 items, so down from 7 goes to 0.
			select(DOWN, (FishGameCanvas.menuSelection + 1) % 8);
		}
	}

	/** From the title menu: New Game through loading and the level intro to play. */
	static void newGame() {
		menuTo(0);
		// State 99 is loading, 1 is the level intro and 0 is play.
		pressTo(FIRE, 99);
		waitForState(1);
		pressTo(LEFT_SOFT, 0);
	}

	/** From play, through the in-game menu and its confirm, to the title menu. */
	static void toMenuFromPlay() {
		// State 114 is the in-game menu and 115 is its confirm.
		pressTo(LEFT_SOFT, 114);
		overlayTo(2);
		pressTo(FIRE, 115);
		pressTo(LEFT_SOFT, 4);
	}

	/** Moves the in-game menu's selection down to the given row. */
	static void overlayTo(int row) {
		while (game.overlayIndex != row) {
			// The in-game menu has three rows and wraps.
			int next = (game.overlayIndex + 1) % 3;
			press(DOWN, () -> game.overlayIndex == next);
		}
	}

	static void pause(boolean on) {
		press(RIGHT_SOFT, () -> FishGameCanvas.paused == on);
	}

	static Sprite player() {
		return get(game, "player");
	}

	/** While paused: clears every sprite but the player, so that nothing random meets it. */
	static void clearField() {
		for (Sprite s : GameDriver.<Sprite[]> get(game, "sprites")) {
			if (s != player()) {
				s.type = 0;
			}
		}
	}

	/** While paused: puts a sprite right on the player, as the game would spawn one. */
	static void putOnPlayer(int type, int group, int width, int height, int mode) {
		for (Sprite s : GameDriver.<Sprite[]> get(game, "sprites")) {
			// Takes the first free slot, and fails if there is none.
			if (s.type == 0) {
				s.type = type;
				s.group = group;
				s.width = width;
				s.height = height;
				s.mode = mode;
				// Reset so that values left from the slot's last use do not carry over.
				s.timer = 0;
				s.facing = 0;
				// Placed at the player's position, so they overlap on the next frame.
				s.x = player().x;
				s.y = player().y;
				return;
			}
		}
		throw new AssertionError("no free sprite");
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object target, String name) {
		try {
			return (T) field(target, name).get(target);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static void set(Object target, String name, Object value) {
		try {
			field(target, name).set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(Object target, String name) throws NoSuchFieldException {
		// Looks only at fields declared on the runtime class itself; inherited fields are not
		// found.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
