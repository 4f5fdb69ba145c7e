import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;

/**
 * Test driver: starts the real MIDlet in MicroEmulator's Headless mode inside the test's JVM
 * (--usesystemclassloader --rms memory), as Headless.main does, each start in a fresh class
 * loader so that a restart begins with fresh statics; a record store saved by an earlier run
 * can be handed to the next start. Keys go through the emulator's display, as a device's would.
 */
public final class Emu {
	/**
	 * Key codes handed to the display's keyPressed and keyReleased.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	final ClassLoader loader;
	final Object common;
	/**
	 * Kept across starts because Emu always comes from the parent loader, so a new start can stop
	 * the previous game loop.
	 */
	static Emu last;
	Object view;

	/**
	 * Loads classes from the class path itself before asking the parent, so each start has its own
	 * game and emulator statics.
	 */
	static final class ChildFirst extends URLClassLoader {
		final String hidden;

		ChildFirst(URL[] urls, String hidden) {
			super(urls, Emu.class.getClassLoader());
			this.hidden = hidden;
		}

		public URL getResource(String name) {
			// A hidden resource looks absent; hidden is matched against loader names, which carry
			// no leading slash.
			return name.equals(hidden) ? null : super.getResource(name);
		}

		protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			Class<?> c = findLoadedClass(name);
			// This loader cannot define java.* classes, and Emu comes from the parent so that last
			// is shared.
			if (c == null && !name.startsWith("java.") && !name.equals(Emu.class.getName())) {
				try {
					c = findClass(name);
				} catch (ClassNotFoundException e) {
					c = null;
				}
			}
			if (c == null) {
				// Classes not on the class path come from the parent.
				c = super.loadClass(name, false);
			}
			if (resolve) {
				resolveClass(c);
			}
			return c;
		}
	}

	private Emu(byte[] record, String hidden) throws Exception {
		List<URL> urls = new ArrayList<URL>();
		for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) {
			urls.add(new File(p).toURI().toURL());
		}
		loader = new ChildFirst(urls.toArray(new URL[0]), hidden);
		// Code that loads through the thread's context loader then sees this start's classes.
		Thread.currentThread().setContextClassLoader(loader);
		Object headless = loader.loadClass("org.microemu.app.Headless").newInstance();
		Field f = headless.getClass().getDeclaredField("emulator");
		f.setAccessible(true);
		common = f.get(headless);
		Class<?> entry = loader.loadClass("org.microemu.app.util.DeviceEntry");
		Object device = entry.getConstructor(String.class, String.class, String.class, boolean.class, boolean.class)
				.newInstance("Default device", null, "org/microemu/device/default/device.xml", true, false);
		// The record store is in memory, so nothing persists between starts except a record passed
		// in.
		call(common, "initParams", new Object[] { new ArrayList<String>(Arrays.asList("--rms", "memory",
				"--usesystemclassloader", "virtuatennis")), device, loader.loadClass("org.microemu.device.j2se.J2SEDevice") });
		if (record != null) {
			// A record added to a fresh store gets id 1, the id record() reads.
			Object store = call(call(common, "getRecordStoreManager", new Object[0]), "openRecordStore",
					new Object[] { "r", Boolean.TRUE });
			call(store, "addRecord", new Object[] { record, 0, record.length });
		}
		call(common, "initMIDlet", new Object[] { Boolean.TRUE });
	}

	/**
	 * Starts the MIDlet; record: the save record of an earlier run, or null for a new phone;
	 * hidden: a resource taken away (its name without the leading slash), or null.
	 */
	public static Emu start(byte[] record, String hidden) throws Exception {
		if (last != null && last.view != null) { // no earlier MIDlet of this JVM runs on in the background
			last.canvasField("running").setBoolean(last.view, false);
		}
		Emu emu = last = new Emu(record, hidden);
		long end = System.currentTimeMillis() + 10000;
		// May return with view null if no screen shows within 10 s.
		while ((emu.view = emu.canvas()) == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return emu;
	}

	public static Emu start() throws Exception {
		return start(null, null);
	}

	/** Starts the MIDlet and drives it to the title menu: English on a new phone, the logos skipped. */
	public static Emu title(byte[] record) throws Exception {
		Emu e = start(record, null);
		long end = System.currentTimeMillis() + 60000;
		// The slide must be over (switchDirection 0) before the title counts as shown.
		while (e.getInt("gameState") != 8 || e.getInt("currentMenu") != 0 || e.getInt("switchDirection") != 0) {
			Assert.assertTrue("title menu", System.currentTimeMillis() < end);
			if (e.getInt("GameView", "currentScreen") == -2 || e.getInt("gameState") == 2 || e.getInt("gameState") == 3) {
				e.key(FIRE);
			}
			Thread.sleep(50);
		}
		return e;
	}

	/** Waits for menu screen `screen`, its slide-in done. */
	public void menu(int screen) throws Exception {
		Assert.assertTrue("screen " + screen + ", not " + getInt("currentMenu") + " in state " + getInt("gameState"),
				waitFor("GameScene", "currentMenu", screen, 20000));
		Assert.assertTrue(waitFor("GameScene", "switchDirection", 0, 10000));
	}

	/** From the title menu: Start, a player with the look offered and one more letter to the name; ends on the mode menu. */
	public void newPlayer() throws Exception {
		key(FIRE);
		menu(20);
		key(UP); // its last row: done
		key(FIRE);
		menu(21);
		key(FIRE); // one letter
		key(SOFT_LEFT); // Done
		menu(1);
	}

	static Object call(Object target, String name, Object[] args) throws Exception {
		// Takes the first public method with that name and argument count that accepts the
		// arguments; setAccessible is needed when the declaring class is not public.
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				try {
					m.setAccessible(true);
					return m.invoke(target, args);
				} catch (IllegalArgumentException e) {
					continue;
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** A static field of a game class. */
	public Object get(String cls, String field) throws Exception {
		// Reads static fields of the classes this start loaded, not another start's.
		Field f = loader.loadClass(cls).getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	public int getInt(String cls, String field) throws Exception {
		return ((Number) get(cls, field)).intValue();
	}

	public int getInt(String field) throws Exception {
		return getInt("GameScene", field);
	}

	public void set(String cls, String field, Object value) throws Exception {
		Field f = loader.loadClass(cls).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	public byte save(int index) throws Exception {
		return ((byte[]) get("GameScene", "saveBuffer"))[index];
	}

	public String text(int id) throws Exception {
		return ((String[]) get("GameView", "texts"))[id];
	}

	Object display() throws Exception {
		Object access = loader.loadClass("org.microemu.MIDletBridge").getMethod("getMIDletAccess").invoke(null);
		return call(access, "getDisplayAccess", new Object[0]);
	}

	/** Waits until the game loop has run n more frames (GameView.elapsedTime changes each loop), at most 3 s. */
	public void frames(int n) throws Exception {
		long end = System.currentTimeMillis() + 3000;
		int seen = getInt("GameView", "elapsedTime");
		while (n > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			int now = getInt("GameView", "elapsedTime");
			if (now != seen) {
				seen = now;
				n--;
			}
		}
	}

	/** Presses and releases a key, as a player would, leaving the game two frames to see each. */
	public void key(int code) throws Exception {
		hold(code, 0);
	}

	public void keys(int code, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			key(code);
		}
	}

	/** Holds a key down for millis (and at least two frames). */
	public void hold(int code, long millis) throws Exception {
		// The game compares keys with the last frame's, so each edge is given two frames.
		call(display(), "keyPressed", new Object[] { code });
		Thread.sleep(millis);
		frames(2);
		call(display(), "keyReleased", new Object[] { code });
		frames(2);
	}

	/** The canvas, for hideNotify/showNotify. */
	public Object canvas() throws Exception {
		return call(display(), "getCurrent", new Object[0]);
	}

	/** A field of the canvas (GameView instance state). */
	public Field canvasField(String name) throws Exception {
		Field f = loader.loadClass("GameView").getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	public boolean running() throws Exception {
		return canvasField("running").getBoolean(view);
	}

	/** Stops the game loop (it ends after the frame it is in) and waits until it runs no more frames. */
	public void stop() throws Exception {
		canvasField("running").setBoolean(view, false);
		String frame;
		// Done when neither elapsedTime nor frameCount changes over a second.
		do {
			frame = getInt("GameView", "elapsedTime") + " " + getInt("frameCount");
			Thread.sleep(1000);
		} while (!frame.equals(getInt("GameView", "elapsedTime") + " " + getInt("frameCount")));
	}

	public boolean waitFor(String cls, String field, int value, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (getInt(cls, field) == value) {
				return true;
			}
			Thread.sleep(50);
		}
		// One last check, so a value reached at the deadline still counts.
		return getInt(cls, field) == value;
	}

	/** The save record as stored in the emulator's record store (tried again while the game has it open). */
	public byte[] record() throws Exception {
		// Tries 21 times, 50 ms apart, then rethrows the last failure.
		for (int i = 0;; i++) {
			try {
				Object store = call(call(common, "getRecordStoreManager", new Object[0]), "openRecordStore",
						new Object[] { "r", Boolean.FALSE });
				return (byte[]) call(store, "getRecord", new Object[] { 1 });
			} catch (Exception e) {
				if (i == 20) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}
}
