import org.junit.Test;

public class QuitTest extends GameDriver {

	/** Starts the game and quits from the title menu to the more-games screen. */
	static void toMoreGames() throws Exception {
		start(false);
		menuTo(6);
		pressTo(FIRE, 112);
		// State 112 asks to quit; its right soft key leads on to the more-games screen, 113.
		pressTo(RIGHT_SOFT, 113);
	}

	@Test
	public void moreGamesLeftSoftKeyOpensTheAddressAndEnds() throws Exception {
		toMoreGames();
		press(LEFT_SOFT, () -> MainGame.activeMidlet == null);
		waitFor("the address", () -> messages.toString().contains(game.homeUrl));
	}
}
