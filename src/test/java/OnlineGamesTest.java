/*
 * Confirming online games ends the MIDlet and hands the home address to the platform.
 */
import org.junit.Test;

public class OnlineGamesTest extends GameDriver {

	@Test
	public void confirmOpensTheAddressAndEnds() throws Exception {
		start(false);
		menuTo(2);
		pressTo(FIRE, 122);
		press(LEFT_SOFT, () -> MainGame.activeMidlet == null);
		waitFor("the address", () -> messages.toString().contains(game.homeUrl));
	}
}
