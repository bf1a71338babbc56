/*
 * Shows a full-screen splash in three phases: the game logo for two seconds, then a music yes/no
 * prompt answered by soft keys or by taps in the bottom corners, then a scripted sliding-logo
 * animation, after which the display passes to the game. The thread started in the constructor
 * drives every phase with repaint and serviceRepaints. The static flags showingLogo,
 * awaitingChoice and animating choose what paint draws, and the input handlers only flip those
 * flags. Each row of frames holds three image codes with y values plus a delay, and drawFrame
 * reads the row at frameIndex. However the thread ends, its finally block closes a started player,
 * calls midlet.start and drops the images.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class LogoCanvas extends Canvas implements Runnable {

	int screenWidth;
	int screenHeight;
	int gameWidth;
	int gameHeight;

	MainGame midlet;
	FishGameCanvas game;

	/**
	 * The four flags are static and are polled by the worker thread, so setting them from an input
	 * handler is enough to move the splash to its next phase.
	 */
	public static boolean answerYes = false; //the answer is no music for now
	public static boolean animating = true; //false no animating
	public static boolean showingLogo = true; // the game logo first
	public static boolean awaitingChoice = true; // the choose music yes or no asking

	Image logoImage;
	Image soundAskImage;
	//soft key codes
	int yesKey = -6, noKey = -7;

	private volatile Thread animThread; // Thread used for animation
	/**
	 * Zero means no frame has been timed yet; run uses it to start timing on the first animated
	 * frame.
	 */
	long lastFrameTime = 0;

	/**
	 * The frames initialiser copies this value when the instance is built, so changing it later
	 * affects only the extra wait in run, not the delays stored in the table.
	 */
	public static int frameDelay = 40;
	Image logo51Image = null;
	Image logo52Image = null;
	Player music;
	Image backgroundImage = null;
	Image[] logoImages;
	/**
	 * Static, advanced only by run and read by drawFrame to pick the current row of frames.
	 */
	public static int frameIndex = 0;
	/**
	 * Centre x of the three slots. Codes 3 and 4 override the slot position with the first and
	 * last entries.
	 */
	int[] logoXPositions = { 50, 120, 190 };
	int[] yOffsets = { 16, 14, 5, 1, -3, -2, 2 }; //y offsets of the sliding images
	int[] altYOffsets = { 16, 12, 2, -8, -12 };
	/**
	 * When an image code is 5, the paired value picks what drawFrame draws. 18 draws logo51 with
	 * its top at 103, 15 draws logoImages[5] centred at 140, and -2 draws logo52 with its top at
	 * 102. 0 matches none of these, so the slot stays empty for that frame.
	 */
	int[] typeCodes = { 18, 15, -2, 0 };
	int logoBaseY = 72;
	//defines the animation frames:
	//three (image, y offset) pairs per row, then the frame delay
	int[][] frames = {
			{ 2, yOffsets[6], 0, yOffsets[6], 1, yOffsets[6], 500 },
			{ 2, yOffsets[2], 0, yOffsets[2], 1, yOffsets[2], frameDelay },
			{ 2, yOffsets[1], 0, yOffsets[1], 1, yOffsets[1], frameDelay },
			{ 2, yOffsets[0], 0, yOffsets[0], 1, yOffsets[0], frameDelay, 2 },
			{ -1, typeCodes[0], -1, typeCodes[0], -1, typeCodes[0],
					frameDelay },
			{ -1, typeCodes[0], 5, typeCodes[0], -1, typeCodes[0],
					frameDelay },
			{ -1, typeCodes[0], 5, typeCodes[1], -1, typeCodes[0],
					frameDelay },
			{ -1, typeCodes[0], 5, typeCodes[2], -1, typeCodes[0],
					frameDelay },
			{ -1, typeCodes[0], 5, typeCodes[3], -1, typeCodes[0],
					frameDelay },
			{ -1, typeCodes[0], 5, typeCodes[0], -1, typeCodes[0],
					frameDelay },
			{ -1, typeCodes[0], 5, typeCodes[1], 5, typeCodes[0],
					frameDelay, 1 },
			{ -1, typeCodes[0], 5, typeCodes[2], 5, typeCodes[1],
					frameDelay },
			{ 5, typeCodes[0], 5, typeCodes[3], 5, typeCodes[2],
					frameDelay },
			{ 5, typeCodes[1], 5, typeCodes[0], 5, typeCodes[3],
					frameDelay },
			{ 5, typeCodes[2], 5, typeCodes[1], 5, typeCodes[0],
					frameDelay },
			{ 5, typeCodes[3], 5, typeCodes[2], 5, typeCodes[1],
					frameDelay },
			{ 5, typeCodes[0], 5, typeCodes[3], 5, typeCodes[2],
					frameDelay },
			{ 5, typeCodes[1], 5, typeCodes[0], 5, typeCodes[3],
					frameDelay },
			{ 5, typeCodes[2], 2, yOffsets[0], 5, typeCodes[0],
					frameDelay },
			{ 5, typeCodes[3], 2, yOffsets[1], 5, typeCodes[1],
					frameDelay },
			{ 5, typeCodes[0], 2, yOffsets[2], 5, typeCodes[2],
					frameDelay },
			{ 5, typeCodes[1], 2, yOffsets[3], 5, typeCodes[3],
					frameDelay },
			{ 5, typeCodes[2], 2, yOffsets[4], 5, typeCodes[0],
					frameDelay },
			{ 5, typeCodes[3], 2, yOffsets[5], 5, typeCodes[1],
					frameDelay },
			{ 3, yOffsets[0], 2, yOffsets[6], 5, typeCodes[2],
					frameDelay },
			{ 3, yOffsets[1], 2, yOffsets[6], 5, typeCodes[3],
					frameDelay },
			{ 3, yOffsets[2], 2, yOffsets[6], 5, typeCodes[0],
					frameDelay },
			{ 3, yOffsets[3], 2, yOffsets[6], 5, typeCodes[1],
					frameDelay },
			{ 3, yOffsets[4], 2, yOffsets[6], 5, typeCodes[2],
					frameDelay },
			{ 3, yOffsets[5], 2, yOffsets[6], 5, typeCodes[3],
					frameDelay },
			{ 4, yOffsets[0], 2, yOffsets[6], 3, yOffsets[6],
					frameDelay },
			{ 4, yOffsets[1], 2, yOffsets[6], 3, yOffsets[6],
					frameDelay },
			{ 4, yOffsets[2], 2, yOffsets[6], 3, yOffsets[6],
					frameDelay },
			{ 4, yOffsets[6], 2, yOffsets[6], 3, yOffsets[6],
					1000 } //last delay is a big number

	};

	/**
	 * Added to every position in drawFrame. Both stay 0 here, so positions are absolute.
	 */
	public static int originX = 0;
	public static int originY = 0;

	/**
	 * Images and music are loaded before the canvas is made current and the thread is started, so
	 * the first repaint already has the logo available.
	 */
	public LogoCanvas(MainGame midlet, FishGameCanvas game) {
		setFullScreenMode(true);
		this.midlet = midlet;
		this.game = game;
		gameWidth = FishGameCanvas.screenWidth;
		gameHeight = FishGameCanvas.screenHeight;
		screenWidth = FishGameCanvas.screenWidth;
		screenHeight = FishGameCanvas.screenHeight;

		loadImages();
		loadMusic(); // game music
		Display.getDisplay(this.midlet).setCurrent(this);
		animThread = new Thread(this);
		animThread.start();
	}

	//this part about touch input
	public void pointerPressed(int x, int y) {
		// Only taps inside the bottom 40 pixel band count, with exclusive bounds. On a 240x320
		// screen, a tap at (20, 300) answers yes, (220, 300) answers no, and (120, 300) or (20,
		// 250) is ignored.
		if (awaitingChoice) {
			if (y > screenHeight - 40 && y < screenHeight) {
				if (x > 0 && x < 50) { //left side
					answerYes = true; // song on
					animating = true;
					awaitingChoice = false;
					FishGameCanvas.musicPlaying = true;
				} else if (x > (screenWidth - 50) && x < screenWidth) { //right side
					answerYes = false;
					FishGameCanvas.musicPlaying = false;
					animating = true;
					awaitingChoice = false;
				}
			}
		}
	}
	//this part about key pressing

	public void keyPressed(int keyCode) {
		// Soft key -6 answers yes and -7 answers no, with the same state changes as a tap. Other
		// keys are ignored.
		if (awaitingChoice) {
			if (keyCode == yesKey) {
				answerYes = true;
				animating = true;
				awaitingChoice = false;
				FishGameCanvas.musicPlaying = true;
			} else if (keyCode == noKey) {
				answerYes = false;
				animating = true;
				awaitingChoice = false;
				FishGameCanvas.musicPlaying = false;
			}
		}
	}

	public void keyReleased(int keyCode) {
	}

	//画面
	public void paint(Graphics graphics) {
		// The phases are tested in order. At start both showingLogo and awaitingChoice are true,
		// so the logo-only screen wins until run clears showingLogo.
		graphics.setClip(0, 0, screenWidth, screenHeight);
		if (showingLogo) {
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.drawImage(logoImage, screenWidth / 2, screenHeight / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			return;
		}
		if (awaitingChoice) {
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			//draws game logo
			graphics.drawImage(logoImage, screenWidth / 2, screenHeight / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			//draws "Music On? Yes/No "
			graphics.drawImage(soundAskImage, gameWidth >> 1,
					gameHeight,
					Graphics.HCENTER | Graphics.BOTTOM);
			return;
		}
		if (animating) {
			drawFrame(graphics);
		} else {
			// Once the animation has ended, the canvas is cleared to black until the game canvas
			// takes over.
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
			graphics.translate((screenWidth - gameWidth) / 2,
					(screenHeight - gameHeight) / 2);
		}
	}

	/**
	 * This only clears the reference. The running thread carries on until run returns.
	 */
	public synchronized void stopThread() { //release the animation thread
		if (animThread != null)
			animThread = null;

	}

	//thread keep running
	public void run() {
		// Phases run one after another: logo, a 200 ms poll for the answer, and then one row of
		// frames per loop pass.
		try {
			if (showingLogo) {
				this.repaint();
				this.serviceRepaints();
				Thread.sleep(2000); //shows the logo for 2 seconds
				showingLogo = false;
			}
			//music on ？
			while (awaitingChoice) {
				//wait for the answer
				this.repaint();
				this.serviceRepaints();
				Thread.sleep(200);
			}
			while (animating) {
				// Runs once, at the first frame, so music starts or its player is closed just as
				// the animation begins.
				if (frameIndex == 0)
					toggleMusic();
				this.repaint();
				this.serviceRepaints();
				// Index 6 of each row is its delay: 500 ms for the first row, 1000 ms for the last
				// and frameDelay otherwise. Values after index 6 are not read.
				Thread.sleep(frames[frameIndex][6]); //animating speed
				frameIndex++;

				//take account of time spent drawing
				//to make the animation framerate constant
				if (lastFrameTime == 0) {
					lastFrameTime = System.currentTimeMillis();
				} else {
					long timeElapsed = System.currentTimeMillis()
							- lastFrameTime;
					if (timeElapsed < frameDelay)
						Thread.sleep(frameDelay - timeElapsed);
					lastFrameTime = System.currentTimeMillis();
				}
				// The last row has already been painted before the increment, so stopping here
				// never indexes past the table.
				if (frameIndex >= frames.length) {
					animating = false;

				}
			}
		} catch (Exception e) {
			// Returning still runs the finally block, so the game starts even if sleeping was
			// interrupted.
			return;
		} finally {
			stopThread();
			//start game at this point
			if (game != null) {
				// Only a yes answer leaves the player open after toggleMusic, so it is closed here
				// before the game takes over; a player that failed to load is null.
				if (answerYes && music != null) {
					music.close();
					music = null;
				}
				try {
					// A failure to switch screens is printed and does not stop the images from
					// being released.
					midlet.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				releaseImages();
			}
		}

	}

	/**
	 * Loading stops at the first image that fails, which leaves it and every later image null.
	 */
	public void loadImages() {
		try {
			logoImage = Image.createImage("/gameLogo.png");
			soundAskImage = Image.createImage("/soundAsk.png");
			backgroundImage = Image.createImage("/bg.png");

			logoImages = new Image[6];
			for (int i = 0; i < 6; i++) {
				// Loads logo0.png to logo5.png into indexes 0 to 5. Index 5 is drawn only through
				// code 5 paired with typeCodes[1].
				logoImages[i] = Image.createImage("/logo" + i + ".png");
			}
			logo51Image = Image.createImage("/logo51.png");
			logo52Image = Image.createImage("/logo52.png");
		} catch (Exception e) {
			System.out.println("there is a error when init");
		}
	}

	/**
	 * The player is realized and prefetched so that starting it at the first frame is quick. Any
	 * failure is ignored.
	 */
	public void loadMusic() {
		try {
			music = Manager.createPlayer(midlet.getClass()
					.getResourceAsStream("/sound1.mid"), "audio/midi");
			music.realize();
			music.prefetch();
		} catch (Exception e) {
		}
	}

	/**
	 * A yes answer starts the prefetched player, and a no answer closes and drops it. With no
	 * player, the resulting exception is swallowed.
	 */
	public void toggleMusic() {
		try {
			//Yes/No MUSIC
			if (answerYes)
				music.start();
			else {
				music.close();
				music = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Drops the references so the splash images can be collected once the game is showing.
	 */
	public void releaseImages() {
		logoImage = null;
		soundAskImage = null;
		backgroundImage = null;
		logoImages = null;

		logo51Image = null;
		logo52Image = null;
		music = null;
	}

	/**
	 * Each frame clears the screen, draws the background centred in the game area, and then draws
	 * the three slots over it.
	 */
	public void drawFrame(Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, 320);
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, 240, 320);
		graphics.drawImage(backgroundImage, gameWidth >> 1,
				gameHeight >> 1,
				Graphics.VCENTER | Graphics.HCENTER);
		for (int i = 0; i < 3; i++) {

			// A code of -1 leaves that slot empty, so only the background shows there.
			if (frames[frameIndex][i * 2] == -1)
				continue;
			int x = logoXPositions[i];
			if (frames[frameIndex][i * 2] == 3)
				x = logoXPositions[0];
			else if (frames[frameIndex][i * 2] == 4)
				x = logoXPositions[2];
			if (frames[frameIndex][i * 2] == 5) {
				// Moves slots 1 and 2 one pixel left, but only for the logo51 and logo52 images.
				int[] slotXOffsets = { 0, -1, -1 }; //tweak
				if (frames[frameIndex][i * 2 + 1] == typeCodes[0]) {
					graphics
							.drawImage(logo51Image,
									originX + x + slotXOffsets[i],
									originY + 103,
									Graphics.TOP | Graphics.HCENTER);
				} else if (frames[frameIndex][i * 2 + 1] == typeCodes[1]) {
					graphics.drawImage(logoImages[frames[frameIndex][i * 2]],
							originX + x, originY + 140,
							Graphics.VCENTER | Graphics.HCENTER);
				} else if (frames[frameIndex][i * 2 + 1] == typeCodes[2]) {
					graphics
							.drawImage(logo52Image,
									originX + x + slotXOffsets[i],
									originY + 102,
									Graphics.TOP | Graphics.HCENTER);
				}
			} else {
				// Other codes index logoImages, and the value is a vertical offset from 140:
				// yOffsets[0] = 16 puts the centre at originY + 156.
				graphics.drawImage(logoImages[frames[frameIndex][i * 2]],
						originX + x,
						originY + frames[frameIndex][i * 2 + 1]
								+ 140,
						Graphics.VCENTER | Graphics.HCENTER);
			}
		}
	}

}
