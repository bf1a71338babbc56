/*
 * Hides the game canvas behind another screen during play and checks that it parks on state 88
 * with its music player closed. It then checks that the left soft key resumes play with a new
 * player started, and that after a hide from the in-game menu, state 114, continue still returns
 * to play.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.*;

public class InterruptionTest extends GameDriver {

	@Test
	public void hiddenTheGameParksAndTheLeftSoftKeyResumesItWithMusic() throws Exception {
		start(true);
		newGame();
		Player music = FishGameCanvas.midiPlayer;
		Display display = Display.getDisplay(MainGame.instance);
		display.setCurrent(new Form("a call"));
		waitForState(88);
		assertFalse(FishGameCanvas.musicPlaying);
		assertEquals(Player.CLOSED, music.getState());

		display.setCurrent(game);
		waitFor("the game shown again", () -> current() == game);
		assertEquals(88, FishGameCanvas.state);
		pressTo(LEFT_SOFT, 0);
		assertTrue(FishGameCanvas.musicPlaying);
		// The resumed music is a new player object; the closed one is not started again.
		waitFor("the music again", () -> FishGameCanvas.midiPlayer != music
				&& FishGameCanvas.midiPlayer.getState() == Player.STARTED);

		pressTo(LEFT_SOFT, 114); // hidden in the in-game menu, continue still goes back to play
		display.setCurrent(new Form("another call"));
		waitForState(88);
		display.setCurrent(game);
		waitFor("the game shown again", () -> current() == game);
		pressTo(LEFT_SOFT, 114);
		overlayTo(0);
		pressTo(FIRE, 0);
	}
}
