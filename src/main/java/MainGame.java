/*
 * MIDlet entry point. Its constructor fetches the game canvas and shows LogoCanvas, which calls
 * start when the splash ends to put the game on screen. exit ends the application through the
 * static activeMidlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainGame extends MIDlet {
	public static FishGameCanvas game;
	static MainGame activeMidlet;
	public static Display display;

	public static MIDlet instance;

	LogoCanvas logoCanvas;
	boolean logoShown = false;

	public MainGame() {
		instance = this;
		activeMidlet = this;
		display = Display.getDisplay(this);
		game = FishGameCanvas.getInstance();
		// logoShown starts false in each new instance, so constructing MainGame always shows the
		// splash.
		if (!logoShown) {
			logoShown = true;
			//show logo and sound choice screen
			logoCanvas = new LogoCanvas(this, game);
			display.setCurrent(logoCanvas);
		}
	}

	protected void startApp() {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}

	public void start() {
		display.setCurrent(game);
	}

	public static void exit() {
		try {
			activeMidlet.destroyApp(true);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
		activeMidlet.notifyDestroyed();
		activeMidlet = null;
	}
}
