import org.junit.Test;

import static org.junit.Assert.*;

public class StartWithoutLogoMusicTest {

	@Test
	public void yesWhenTheLogoMusicFailedToLoadStillReachesTheMenu() throws Exception {
		LogoCanvas logo = GameDriver.startToQuestion();
		// Closed before it is dropped, so no player is left open.
		logo.music.close();
		logo.music = null; // as loadMusic leaves it when no player can be made
		logo.keyPressed(GameDriver.LEFT_SOFT);
		GameDriver.waitForMenu();
		assertTrue(FishGameCanvas.musicPlaying);
	}
}
