/*
 * A tap at the right of the bottom bar answers no, and the menu comes up with no music player.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class StartWithoutMusicTest {

	@Test
	public void questionAnsweredNoByTapThenMenuWithoutMusic() throws Exception {
		LogoCanvas logo = GameDriver.startToQuestion();
		logo.pointerPressed(230, 300);
		GameDriver.waitForMenu();
		assertFalse(LogoCanvas.answerYes);
		assertFalse(FishGameCanvas.musicPlaying);
		assertNull(FishGameCanvas.midiPlayer);
	}
}
