/*
 * Leaving the more-games screen with the right soft key ends the MIDlet without asking the
 * platform to open the home address.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class QuitWithoutAddressTest extends GameDriver {

	@Test
	public void moreGamesRightSoftKeyEnds() throws Exception {
		QuitTest.toMoreGames();
		press(RIGHT_SOFT, () -> MainGame.activeMidlet == null);
		assertFalse(messages.toString().contains(game.homeUrl));
	}
}
