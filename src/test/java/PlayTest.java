/*
 * Exercises play in one shared MIDlet, with a new game from the title menu for each case. Most
 * cases pause, clear every sprite but the player, place chosen sprites on it and unpause, then
 * wait for the change in points, growth, lives or size. Cases that need the player hurt set
 * blinkTimer back to 0.
 */
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class PlayTest extends GameDriver {

	@BeforeClass
	public static void startGame() throws Exception {
		start(false);
	}

	/** Each case starts a new game from the title menu, the player kept safe from random fish. */
	@Before
	public void newGameInPlay() throws Exception {
		// An earlier case may have left the game in play, state 0, and it has to reach the title
		// menu before newGame can pick New Game.
		if (FishGameCanvas.state == 0) {
			toMenuFromPlay();
		}
		newGame();
		set(game, "blinkTimer", 1000000);
	}

	@Test
	public void keysAndPadMoveThePlayerAndScrollAtTheEdges() throws Exception {
		Sprite p = player();
		int x = p.x, y = p.y;
		press(RIGHT, () -> p.x > x);
		press(javax.microedition.lcdui.Canvas.KEY_NUM2, () -> p.y < y);
		int padX = p.x, padY = p.y;
		game.pointerPressed(90, 300); // the pad's left
		waitFor("the pad to move the player left", () -> p.x < padX);
		game.pointerReleased(90, 300);
		game.pointerPressed(120, 315); // the pad's bottom
		waitFor("the pad to move the player down", () -> p.y > padY);
		game.pointerReleased(120, 315);

		// Holding left scrolls the map until mapOffsetX reaches 24, with the player still at x 32
		// or more. After that only the player moves, down to x 4.
		press(LEFT, () -> (int) get(game, "mapOffsetX") == 24); // level 1 scrolls 24 px
		assertTrue(p.x >= 32);
		press(LEFT, () -> p.x <= 4); // then the player reaches the edge
		assertEquals(24, (int) get(game, "mapOffsetX"));
	}

	@Test
	public void eatingFishOfItsSizeAddsPointsGrowthAndTally() throws Exception {
		pause(true);
		clearField();
		putOnPlayer(2, 0, 12, 10, 0);
		putOnPlayer(2, 0, 12, 10, 0);
		pause(false);
		waitFor("two fish eaten", () -> (int) get(game, "smallEaten") == 2);
		// Each fish is worth 20, so two give 40 points and 40 growth.
		assertEquals(40, (int) get(game, "points"));
		assertEquals(40, (int) get(game, "growth"));
	}

	@Test
	public void passingAThirdAndTwoThirdsOfTheGoalGrowsThePlayer() throws Exception {
		pause(true);
		clearField();
		set(game, "growth", 160); // level 1's goal is 500
		// 160 + 20 = 180 passes a third of 500 (about 167), so the player becomes group 1, 20
		// wide.
		putOnPlayer(2, 0, 12, 10, 0);
		pause(false);
		waitFor("a medium player", () -> player().group == 1);
		assertEquals(20, player().width);

		pause(true);
		set(game, "growth", 320);
		// 320 + 20 = 340 passes two thirds of 500 (about 333), giving group 2.
		putOnPlayer(2, 0, 12, 10, 0); // smaller than the player now
		pause(false);
		waitFor("a large player", () -> player().group == 2);
		assertEquals(37, player().width);
	}

	@Test
	public void itemsGiveALifeAndPoints() throws Exception {
		pause(true);
		clearField();
		int lives = get(game, "lives");
		putOnPlayer(24, 0, 15, 15, 11);
		putOnPlayer(22, 0, 15, 15, 11);
		// Together the three items give one life and 60 points, starting from 0 in a new game, and
		// move the player from group 0 to 1, at 20 by 17.
		putOnPlayer(21, 0, 8, 9, 9); // the size-up
		pause(false);
		waitFor("the items taken", () -> (int) get(game, "lives") == lives + 1
				&& (int) get(game, "points") == 60 && player().group == 1);
		assertEquals(20, player().width);
		assertEquals(17, player().height);
	}

	@Test
	public void aBiggerFishKillsAndWithNoLivesLeftTheGameIsOver() throws Exception {
		pause(true);
		clearField();
		set(game, "blinkTimer", 0);
		Sprite p = player();
		p.x += 30; // away from the centre, where it respawns
		p.group = 1;
		p.width = 20;
		p.height = 17;
		putOnPlayer(4, 2, 24, 20, 0);
		pause(false);
		waitFor("a life lost", () -> (int) get(game, "lives") == 1);
		assertTrue((int) get(game, "respawnTimer") > 0);
		// 240 / 2 - 15 / 2 is 120 - 7 = 113 in integer division.
		assertEquals(240 / 2 - 15 / 2, player().x);
		assertEquals(1, player().group); // it keeps its size
		assertEquals(20, player().width);

		waitFor("the respawn", () -> (int) get(game, "respawnTimer") == 0);
		pause(true);
		clearField();
		set(game, "lives", 0);
		set(game, "blinkTimer", 0);
		putOnPlayer(4, 2, 24, 20, 0);
		pause(false);
		waitFor("game over", () -> (int) get(game, "gameOverTimer") > 0);
		waitForMenu();
		assertFalse(FishGameCanvas.menuFromGame);
	}

	@Test
	public void theClamKillsAndItsGameOverStillEnds() throws Exception {
		pause(true);
		clearField();
		set(game, "lives", 0);
		// Type 9998 in mode 7 puts the clam already shut on the player, and with no lives left its
		// game over must still reach the menu.
		putOnPlayer(9998, 3, 23, 23, 7); // the clam, shut on the player
		pause(false);
		waitFor("game over", () -> (int) get(game, "gameOverTimer") > 0);
		waitForMenu(); // though the player rests in the clam through its next shutting
	}

	@Test
	public void pauseAndTheInGameMenu() {
		pause(true);
		pause(false);
		pressTo(LEFT_SOFT, 114);
		overlayTo(0);
		pressTo(FIRE, 0); // continue

		pressTo(LEFT_SOFT, 114);
		overlayTo(1);
		pressTo(FIRE, 6); // help
		pressTo(RIGHT_SOFT, 114);

		overlayTo(2);
		pressTo(FIRE, 115); // main menu asks first
		pressTo(RIGHT_SOFT, 114);
		pressTo(FIRE, 115);
		pressTo(LEFT_SOFT, 4);
		// Leaving through the in-game menu sets menuFromGame, where game over leaves it false.
		assertTrue(FishGameCanvas.menuFromGame);
	}
}
