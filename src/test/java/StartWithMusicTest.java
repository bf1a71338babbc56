/*
 * The music question survives a tap in the middle of the bottom bar and the fire key, and is
 * answered yes by a tap at its left. The test then checks that the logo animation ran to its last
 * frame and that the game's music player started.
 */
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.*;

public class StartWithMusicTest {

	@Test
	public void logoThenQuestionAnsweredYesByTapThenMenuWithMusic() throws Exception {
		LogoCanvas logo = GameDriver.startToQuestion();
		assertSame(logo, GameDriver.current());
		assertTrue(LogoCanvas.awaitingChoice);

		logo.pointerPressed(120, 300); // the middle of the bottom bar answers nothing
		logo.keyPressed(GameDriver.FIRE);
		assertTrue(LogoCanvas.awaitingChoice);

		logo.pointerPressed(10, 300);
		assertFalse(LogoCanvas.awaitingChoice);
		GameDriver.waitForMenu();
		assertEquals(logo.frames.length, LogoCanvas.frameIndex); // the animation played
		assertTrue(LogoCanvas.answerYes);
		assertTrue(FishGameCanvas.musicPlaying);
		GameDriver.waitFor("the game music", () -> FishGameCanvas.midiPlayer != null
				&& FishGameCanvas.midiPlayer.getState() == Player.STARTED);
	}
}
