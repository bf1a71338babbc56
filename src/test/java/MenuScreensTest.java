/*
 * Drives the title menu's screens in one MIDlet, started without music, that the cases share. It
 * covers selection wrapping, help's two pages, about, the music toggle, and the online-games and
 * quit confirmations, each left with a soft key back to state 4.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class MenuScreensTest extends GameDriver {

	@BeforeClass
	public static void startGame() throws Exception {
		start(false);
	}

	@Test
	public void upAndDownWrap() {
		menuTo(0);
		select(UP, 7);
		select(DOWN, 0);
	}

	/** Paints the game off screen: is anything but the help's background in rows top..bottom? */
	static boolean drawnBetween(int top, int bottom) {
		Image screen = Image.createImage(240, 320);
		game.paint(screen.getGraphics());
		int[] rgb = new int[240 * (bottom - top)];
		screen.getRGB(rgb, 0, 240, 0, top, 240, bottom - top);
		for (int c : rgb) {
			// The mask drops the alpha byte, and a single pixel of any other colour is enough.
			if ((c & 0xFFFFFF) != 0x1175AB) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void helpTurnsItsTwoPagesAndGoesBack() {
		menuTo(3);
		pressTo(FIRE, 6);
		assertEquals(0, game.helpPage);
		// Rows 198 up to 220 hold the ninth 22-pixel line of the help text.
		assertTrue("the ninth line, on the right soft key", drawnBetween(22 * 9, 22 * 10));
		press(RIGHT, () -> game.helpPage == 1);
		press(RIGHT, () -> game.helpPage == 0);
		press(LEFT, () -> game.helpPage == 1);
		pressTo(RIGHT_SOFT, 4);
	}

	@Test
	public void aboutGoesBack() {
		menuTo(4);
		pressTo(FIRE, 5);
		pressTo(RIGHT_SOFT, 4);
	}

	@Test
	public void musicTurnsOnAndOff() {
		menuTo(5);
		// The MIDlet started without music, so no player exists until the toggle is picked;
		// turning the music off closes that player.
		assertNull(FishGameCanvas.midiPlayer);
		press(FIRE, () -> FishGameCanvas.midiPlayer != null
				&& FishGameCanvas.midiPlayer.getState() == Player.STARTED);
		Player music = FishGameCanvas.midiPlayer;
		assertTrue(FishGameCanvas.musicPlaying);
		press(FIRE, () -> music.getState() == Player.CLOSED);
		assertFalse(FishGameCanvas.musicPlaying);
	}

	@Test
	public void onlineGamesAndQuitAskFirstAndGoBack() {
		menuTo(2);
		pressTo(FIRE, 122);
		pressTo(RIGHT_SOFT, 4);
		menuTo(6);
		pressTo(FIRE, 112);
		pressTo(LEFT_SOFT, 4);
		// Backing out of the quit question must leave the MIDlet running.
		assertNotNull(MainGame.activeMidlet);
	}
}
