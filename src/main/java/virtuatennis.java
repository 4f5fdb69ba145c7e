/*
 * Sets up the game only on the first start: it takes the display, shows a new GameScene and starts
 * that scene's thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class virtuatennis extends MIDlet {
	public static Display display;

	public void startApp() {
		// startApp runs again after each resume, so this check keeps the scene and its thread from
		// being created twice.
		if (display == null) {
			display = Display.getDisplay(this);
			GameScene scene = new GameScene(this);
			display.setCurrent(scene);
			scene.startThread();
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}
}
