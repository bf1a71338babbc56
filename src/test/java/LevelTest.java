/*
 * Tests clearing a level from a staged field: a new game with the level set, growth just below the
 * goal and one small fish on the player. Clearing level 1 tallies the eaten fish and saves level 2
 * with the points, which Load Game restores. Clearing level 9 leads to the finished screen and
 * back to the title menu.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class LevelTest extends GameDriver {

	@BeforeClass
	public static void startGame() throws Exception {
		start(false);
	}

	/** In a new game: sets the level, and puts the player one small fish short of its goal. */
	static void oneFishFromTheGoal(int level, int goal, int fishType) {
		newGame();
		pause(true);
		clearField();
		set(game, "blinkTimer", 1000000);
		set(game, "level", level);
		set(game, "growth", goal - 20);
		// The game credits one fish as 20 growth, so goal - 20 plus this fish reaches the goal
		// exactly: 480 + 20 = 500 on level 1.
		putOnPlayer(fishType, 0, 12, 10, 0);
	}

	@Test
	public void aClearedLevelTalliesAndSavesTheNextWhichLoadGameRestores() {
		oneFishFromTheGoal(1, 500, 2);
		set(game, "smallEaten", 5);
		set(game, "points", 1000);
		pause(false);
		waitForState(2);
		waitForState(3);
		assertTrue((int) get(game, "smallPending") > 0); // the tally counts up from 0
		waitFor("the tally", () -> (int) get(game, "smallPending") == 0);
		assertEquals(6, (int) get(game, "smallEaten"));
		pressTo(FIRE, 99);
		assertEquals(2, (int) get(game, "level"));
		waitForState(1);
		pressTo(LEFT_SOFT, 0);
		toMenuFromPlay();

		newGame();
		toMenuFromPlay();
		menuTo(1);
		pressTo(FIRE, 99); // Load Game
		assertEquals(2, (int) get(game, "level"));
		// The 1000 points set before, plus 20 for the fish, give the 1020 that were saved with
		// level 2.
		assertEquals(1020, (int) get(game, "points"));
		waitForState(1);
	}

	@Test
	public void afterLevelNineTheFinishedScreenReturnsToTheMenu() {
		oneFishFromTheGoal(9, 2200, 10);
		pause(false);
		waitForState(3);
		pressTo(FIRE, 7);
		waitForMenu();
		assertFalse(FishGameCanvas.menuFromGame);
	}
}
