import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The menus driven with the keys from the title menu. */
public class MenuTest {
	static final int UP = Emu.UP, DOWN = Emu.DOWN, LEFT = Emu.LEFT, RIGHT = Emu.RIGHT, FIRE = Emu.FIRE;
	static final int BACK = Emu.SOFT_RIGHT;

	/**
	 * Polls every 50 ms and fails the test after 10 seconds.
	 */
	static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call().booleanValue()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	static Object of(Emu e, String name) throws Exception {
		// Reads a field of the view's canvas by reflection.
		return e.canvasField(name).get(e.view);
	}

	@Test
	public void startAsksForAPlayerThenOpensModeMenuAndResetForgetsHim() throws Exception {
		Emu e = Emu.title(null);
		e.newPlayer(); // Start without a profile: player creation, then the mode menu
		assertEquals(1, e.save(198));
		((byte[]) e.get("GameScene", "saveBuffer"))[97] = 1; // playing as a pro: no quick match
		e.keys(DOWN, 2);
		e.key(FIRE);
		assertEquals(1, e.getInt("currentMenu"));
		assertEquals(8, e.getInt("gameState"));
		((byte[]) e.get("GameScene", "saveBuffer"))[97] = 0;
		e.key(BACK);
		e.menu(0);
		e.key(FIRE); // with a profile Start opens the mode menu itself
		e.menu(1);
		e.key(UP); // its Back row
		e.key(FIRE);
		e.menu(0);

		e.key(DOWN); // Options
		e.key(FIRE);
		e.menu(4);
		e.keys(DOWN, 3); // Reset data: the cursor starts on No
		e.key(FIRE);
		e.menu(23);
		// UP moves off No onto Yes.
		e.key(UP);
		e.key(FIRE);
		e.menu(4);
		assertEquals(0, e.save(198));
		// Checks the stored record as well, not just saveBuffer.
		assertEquals(0, e.record()[198]);
		e.key(BACK);
		e.menu(0);
		e.key(FIRE);
		e.menu(20); // the profile is gone: player creation again
	}

	@Test
	public void helpPagesTurnAndScroll() throws Exception {
		Emu e = Emu.title(null);
		e.keys(DOWN, 2);
		e.key(FIRE);
		e.menu(3);
		// The game's own array, not a copy, so the lambdas below see the cursor as it moves; final
		// because the lambdas read it.
		final int[] pageX = (int[]) e.get("GameScene", "cursorX");
		assertEquals(0, pageX[3]);
		String keyHelp = e.text(((short[]) e.get("GameScene", "keyActionIds"))[0]);
		until(() -> String.valueOf(of(e, "text")).contains(e.text(24)) && String.valueOf(of(e, "text")).contains(keyHelp));
		e.hold(DOWN, 800);
		until(() -> (Integer) of(e, "scrollLine") > 0);
		e.hold(UP, 1500);
		until(() -> (Integer) of(e, "scrollLine") == 0);
		int id = ((short[]) e.get("GameScene", "helpTextIds"))[0];
		// The page must equal this text exactly, so a leading space dropped in display fails the
		// check.
		String page1 = ((String[]) e.get("GameView", "texts"))[id] = " " + e.text(id); // a text that starts with a space
		e.key(RIGHT); // page 0 the keys, then the help texts
		until(() -> page1.equals(of(e, "text")));
		assertEquals(1, pageX[3]);
		e.key(LEFT);
		until(() -> pageX[3] == 0 && String.valueOf(of(e, "text")).contains(keyHelp));
		e.key(BACK);
		e.menu(0);
	}

	@Test
	public void aboutOpensAndBackReturns() throws Exception {
		Emu e = Emu.title(null);
		e.keys(DOWN, 3);
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "gameState", 9, 5000));
		until(() -> String.valueOf(of(e, "text")).indexOf(e.text(355)) >= 0);
		e.key(BACK);
		assertTrue(e.waitFor("GameScene", "gameState", 8, 5000));
		e.menu(0);
	}

	/** Options row `row` opens menu `screen`; moves up/down there and takes the row (back to the options, cursor to row 0). */
	static void option(Emu e, int row, int screen, int up, int down) throws Exception {
		e.keys(DOWN, row);
		e.key(FIRE);
		e.menu(screen);
		e.keys(UP, up);
		e.keys(DOWN, down);
		e.key(FIRE);
		e.menu(4);
		e.keys(UP, row);
	}

	@Test
	public void soundAndVibrationAreSavedAndFoundAfterRestart() throws Exception {
		Emu e = Emu.title(null);
		e.key(DOWN);
		e.key(FIRE);
		e.menu(4);
		assertEquals(0, e.save(15));
		option(e, 0, 7, 1, 0); // sound on
		assertEquals(1, e.save(15));
		// musicMuted is read only after the view has handled its pending action.
		assertTrue(e.waitFor("GameView", "pendingAction", 0, 5000));
		assertFalse(((Boolean) e.get("GameView", "musicMuted")).booleanValue());
		option(e, 1, 8, 1, 0); // vibration on
		assertEquals(1, e.save(16));
		option(e, 0, 7, 0, 1); // sound off
		assertEquals(0, e.save(15));
		assertTrue(e.waitFor("GameView", "pendingAction", 0, 5000));
		assertTrue(((Boolean) e.get("GameView", "musicMuted")).booleanValue());

		// Restarts with the record just saved, so these values come from storage.
		e = Emu.title(e.record());
		assertEquals(0, e.save(15));
		assertEquals(1, e.save(16));
		assertTrue(((Boolean) e.get("GameView", "musicMuted")).booleanValue());
	}

	@Test
	public void languageChosenInOptionsReloadsTextsAndIsSaved() throws Exception {
		Emu e = Emu.title(null);
		Object texts = e.get("GameView", "texts");
		e.key(DOWN);
		e.key(FIRE);
		e.menu(4);
		option(e, 2, 25, 0, 2); // Italiano
		assertEquals(2, e.getInt("GameView", "menuSelected"));
		assertEquals(2, e.save(220));
		assertEquals(2, e.record()[220]);
		// A new texts array shows the texts were loaded again for the new language.
		assertNotSame(texts, e.get("GameView", "texts"));
	}

	@Test
	public void quitBoxNoClosesItYesEndsTheMidlet() throws Exception {
		Emu e = Emu.title(null);
		e.key(UP); // Quit
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "quitDialogState", 2, 5000));
		assertEquals(1, e.getInt("quitChoice")); // No
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "quitDialogState", 0, 5000));
		assertEquals(8, e.getInt("gameState"));
		assertTrue(e.running());
		e.key(BACK); // Exit on the title menu opens the box too
		assertTrue(e.waitFor("GameScene", "quitDialogState", 2, 5000));
		e.key(LEFT); // Yes
		e.key(FIRE);
		assertTrue(e.waitFor("GameView", "currentScreen", -9, 5000));
		long end = System.currentTimeMillis() + 5000;
		while (e.running() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertFalse(e.running());
	}
}
