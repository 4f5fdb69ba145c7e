import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Issue 4: the menus driven with the keys from the title menu. */
public class MenuTest {
	static final int UP = Emu.UP, DOWN = Emu.DOWN, LEFT = Emu.LEFT, RIGHT = Emu.RIGHT, FIRE = Emu.FIRE;
	static final int SELECT = Emu.SOFT_LEFT, BACK = Emu.SOFT_RIGHT;

	/** Starts the MIDlet (a new phone when record is null) and skips the logos to the title menu. */
	static Emu title(byte[] record) throws Exception {
		Emu e = Emu.start(record, null);
		if (record == null) {
			assertTrue(e.waitFor("GameView", "currentScreen", -2, 10000));
			e.key(FIRE);
		}
		long end = System.currentTimeMillis() + 60000;
		while (e.getInt("aimX") != 8 || e.getInt("currentMenu") != 0) {
			assertTrue(System.currentTimeMillis() < end);
			if (e.getInt("aimX") == 2 || e.getInt("aimX") == 3) {
				e.key(FIRE);
			}
			Thread.sleep(50);
		}
		return e;
	}

	static void menu(Emu e, int screen) throws Exception {
		assertTrue("screen " + screen, e.waitFor("GameScene", "currentMenu", screen, 10000));
		assertTrue(e.waitFor("GameScene", "replayFlag", 0, 10000));
	}

	static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call().booleanValue()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** A field of the canvas (GameView instance state). */
	static Field canvasField(Object canvas, String name) throws Exception {
		Field f = canvas.getClass().getSuperclass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object of(Emu e, String name) throws Exception {
		return canvasField(e.canvas(), name).get(e.canvas());
	}

	static void stop(Emu e) throws Exception {
		canvasField(e.canvas(), "running").set(e.canvas(), Boolean.FALSE);
	}

	@Test
	public void startAsksForAPlayerThenOpensModeMenuAndResetForgetsHim() throws Exception {
		Emu e = title(null);
		e.key(FIRE); // Start without a profile: player creation
		menu(e, 20);
		e.key(UP); // its last row: done
		e.key(FIRE);
		menu(e, 21); // name entry
		e.key(FIRE); // one letter
		e.key(SELECT); // Done
		menu(e, 1);
		assertEquals(1, e.save(198));
		((byte[]) e.get("GameScene", "saveBuffer"))[97] = 1; // playing as a pro: no quick match
		e.keys(DOWN, 2);
		e.key(FIRE);
		assertEquals(1, e.getInt("currentMenu"));
		assertEquals(8, e.getInt("aimX"));
		((byte[]) e.get("GameScene", "saveBuffer"))[97] = 0;
		e.key(BACK);
		menu(e, 0);
		e.key(FIRE); // with a profile Start opens the mode menu itself
		menu(e, 1);
		e.key(UP); // its Back row
		e.key(FIRE);
		menu(e, 0);

		e.key(DOWN); // Options
		e.key(FIRE);
		menu(e, 4);
		e.keys(DOWN, 3); // Reset data: the cursor starts on No
		e.key(FIRE);
		menu(e, 23);
		e.key(UP);
		e.key(FIRE);
		menu(e, 4);
		assertEquals(0, e.save(198));
		assertEquals(0, e.record()[198]);
		e.key(BACK);
		menu(e, 0);
		e.key(FIRE);
		menu(e, 20); // the profile is gone: player creation again
	}

	@Test
	public void helpPagesTurnAndScroll() throws Exception {
		Emu e = title(null);
		e.keys(DOWN, 2);
		e.key(FIRE);
		menu(e, 3);
		final int[] pageX = (int[]) e.get("GameScene", "cursorX");
		assertEquals(0, pageX[3]);
		e.hold(DOWN, 800);
		until(() -> (Integer) of(e, "scrollLine") > 0);
		e.hold(UP, 1500);
		until(() -> (Integer) of(e, "scrollLine") == 0);
		short[] pages = (short[]) e.get("GameScene", "frameMap");
		for (int p = 1; p < pages.length; p++) { // page 0 the keys, then the help texts
			e.key(RIGHT);
			String text = e.text(pages[p - 1]);
			until(() -> text.equals(of(e, "text")));
			assertEquals(p, pageX[3]);
		}
		e.key(LEFT);
		until(() -> pageX[3] == pages.length - 2);
		e.key(BACK);
		menu(e, 0);
	}

	@Test
	public void aboutOpensAndBackReturns() throws Exception {
		Emu e = title(null);
		e.keys(DOWN, 3);
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "aimX", 9, 5000));
		until(() -> String.valueOf(of(e, "text")).indexOf(e.text(355)) >= 0);
		e.key(BACK);
		assertTrue(e.waitFor("GameScene", "aimX", 8, 5000));
		menu(e, 0);
	}

	/** Options row `row` opens menu `screen`; moves up/down there and takes the row (back to the options, cursor to row 0). */
	static void option(Emu e, int row, int screen, int up, int down) throws Exception {
		e.keys(DOWN, row);
		e.key(FIRE);
		menu(e, screen);
		e.keys(UP, up);
		e.keys(DOWN, down);
		e.key(FIRE);
		menu(e, 4);
		e.keys(UP, row);
	}

	@Test
	public void soundAndVibrationAreSavedAndFoundAfterRestart() throws Exception {
		Emu e = title(null);
		e.key(DOWN);
		e.key(FIRE);
		menu(e, 4);
		e.key(FIRE); // Sound, then Back: nothing changes
		menu(e, 7);
		e.key(BACK);
		menu(e, 4);
		assertEquals(0, e.save(15));
		option(e, 0, 7, 1, 0); // sound on
		assertEquals(1, e.save(15));
		assertTrue(e.waitFor("GameView", "pendingAction", 0, 5000));
		assertFalse(((Boolean) e.get("GameView", "musicMuted")).booleanValue());
		option(e, 1, 8, 1, 0); // vibration on
		assertEquals(1, e.save(16));
		option(e, 0, 7, 0, 1); // sound off
		assertEquals(0, e.save(15));
		assertTrue(e.waitFor("GameView", "pendingAction", 0, 5000));
		assertTrue(((Boolean) e.get("GameView", "musicMuted")).booleanValue());
		byte[] record = e.record();
		stop(e);

		e = title(record);
		assertEquals(0, e.save(15));
		assertEquals(1, e.save(16));
		assertTrue(((Boolean) e.get("GameView", "musicMuted")).booleanValue());
		e.key(DOWN);
		e.key(FIRE);
		menu(e, 4);
		option(e, 1, 8, 0, 1); // vibration off
		assertEquals(0, e.save(16));
		assertEquals(0, e.record()[16]);
	}

	@Test
	public void languageChosenInOptionsReloadsTextsAndIsSaved() throws Exception {
		Emu e = title(null);
		Object texts = e.get("GameView", "texts");
		e.key(DOWN);
		e.key(FIRE);
		menu(e, 4);
		option(e, 2, 25, 0, 2); // Italiano
		assertEquals(2, e.getInt("GameView", "menuSelected"));
		assertEquals(2, e.save(220));
		assertEquals(2, e.record()[220]);
		assertNotSame(texts, e.get("GameView", "texts"));
	}

	@Test
	public void quitBoxNoClosesItYesEndsTheMidlet() throws Exception {
		Emu e = title(null);
		e.key(UP); // Quit
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "bossFlag", 2, 5000));
		assertEquals(1, e.getInt("clearFlag")); // No
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "bossFlag", 0, 5000));
		assertEquals(8, e.getInt("aimX"));
		assertTrue(((Boolean) of(e, "running")).booleanValue());
		e.key(BACK); // Exit on the title menu opens the box too
		assertTrue(e.waitFor("GameScene", "bossFlag", 2, 5000));
		e.key(LEFT); // Yes
		Object canvas = e.canvas();
		e.key(FIRE);
		assertTrue(e.waitFor("GameView", "currentScreen", -9, 5000));
		long end = System.currentTimeMillis() + 5000;
		while (((Boolean) canvasField(canvas, "running").get(canvas)).booleanValue() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertFalse(((Boolean) canvasField(canvas, "running").get(canvas)).booleanValue());
	}
}
