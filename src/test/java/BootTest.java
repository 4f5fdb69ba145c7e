import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Boot to the title menu, the remembered language, the load-error screen, the interruption notice. */
public class BootTest {
	/**
	 * A generous 40 s for the logo and loading steps.
	 */
	static final long LONG = 40000;

	/**
	 * Invokes a public no-argument method by name, here the canvas's hideNotify and showNotify.
	 */
	static void call(Object canvas, String method) throws Exception {
		canvas.getClass().getMethod(method).invoke(canvas);
	}

	@Test
	public void languageLogosAndLoadingLeadToTitleMenuAndNoticeResumesIt() throws Exception {
		Emu e = Emu.start();
		assertTrue(e.waitFor("GameView", "currentScreen", -2, 10000));
		e.key(Emu.FIRE); // English
		assertTrue(e.waitFor("GameScene", "gameState", 2, LONG)); // segalogo
		e.key(Emu.FIRE);
		assertTrue(e.waitFor("GameScene", "gameState", 3, LONG)); // ifonelogo: no key, it goes after 3 s
		long shown = System.currentTimeMillis();
		while (e.getInt("gameState") == 3 && System.currentTimeMillis() < shown + LONG) {
			Thread.sleep(20);
		}
		// State 3 must last about its 3 s; 2500 leaves room for the polling.
		assertTrue(System.currentTimeMillis() - shown >= 2500);
		int[] cap = { 50, 80, 95 }; // loading bars of states 4, 5, 6
		boolean[] seen = new boolean[9];
		long end = System.currentTimeMillis() + LONG;
		int state = 0;
		while (System.currentTimeMillis() < end) {
			int bar = e.getInt("loadProgress"); // the bar first: the state can only have moved on since
			if ((state = e.getInt("gameState")) == 8) {
				break;
			}
			// Between the logos and the title only loading states 4..7 may show.
			assertTrue("state " + state, state >= 4 && state <= 7);
			seen[state] = true;
			if (state >= 4 && state <= 6) {
				assertTrue(bar <= cap[state - 4]);
			}
			Thread.sleep(20);
		}
		assertTrue(seen[5] && seen[6]); // state 4 loads nothing: one frame
		assertEquals(8, state);
		assertEquals(100, e.getInt("loadProgress"));
		assertTrue(e.waitFor("GameScene", "currentMenu", 0, 5000));
		short[][] title = ((short[][][]) e.get("GameScene", "menuItems"))[0];
		String[] labels = { "Start", "Options", "Help", "About", "Quit" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], e.text(title[i][0]));
		}
		assertNotNull(((Object[]) e.get("GameScene", "images"))[5]); // title00
		assertTrue(e.waitFor("GameView", "currentTrack", 0, 5000)); // title music, looped
		assertTrue(((Boolean) e.get("GameView", "loopMusic")).booleanValue());

		// interruption: the loop suspends, the notice shows, a key closes it and the looping track comes back
		Object canvas = e.canvas();
		// hideNotify switches to the notice state 18 at once; the loop sets suspended afterwards.
		call(canvas, "hideNotify");
		assertEquals(18, e.getInt("gameState"));
		end = System.currentTimeMillis() + 10000;
		while (!e.canvasField("suspended").getBoolean(canvas) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		call(canvas, "showNotify");
		assertTrue(e.waitFor("GameView", "currentTrack", -1, 5000)); // music stopped while the notice shows
		assertEquals(18, e.getInt("gameState"));
		e.key(Emu.FIRE);
		assertTrue(e.waitFor("GameScene", "gameState", 8, 5000));
		assertEquals(0, e.getInt("currentMenu"));
		assertTrue(e.waitFor("GameView", "currentTrack", 0, 5000));
		assertTrue(((Boolean) e.get("GameView", "loopMusic")).booleanValue());
	}

	@Test
	public void chosenLanguageIsSavedAndSkipsTheLanguageMenuAfterRestart() throws Exception {
		Emu e = Emu.start();
		assertTrue(e.waitFor("GameView", "currentScreen", -2, 10000));
		e.key(Emu.DOWN); // Francais
		e.key(Emu.FIRE);
		assertTrue(e.waitFor("GameView", "currentScreen", 1, 10000));
		byte[] record = e.record();
		// Byte 220 keeps the language, 1 for the second entry.
		assertEquals(1, record[220]);
		assertEquals(0, record[201]); // the opponent table stays as it was

		Emu again = Emu.start(record, null);
		// With byte 220 saved, the language menu is skipped.
		assertTrue(again.waitFor("GameView", "currentScreen", 1, 10000)); // no key pressed
		assertEquals(1, again.getInt("GameView", "menuSelected"));
		assertEquals(1, again.save(220));
	}

	@Test
	public void missingModelOrActionFileShowsTheErrorScreen() throws Exception {
		String[] files = { "net.mbac", "a05.mtra" };
		for (int i = 0; i < files.length; i++) {
			Emu e = Emu.start(null, files[i]);
			assertTrue(e.waitFor("GameView", "currentScreen", -2, 10000));
			e.key(Emu.FIRE);
			assertTrue(files[i], e.waitFor("GameView", "currentScreen", 100, LONG));
			assertEquals(i + 1, e.getInt("loadError")); // 1 model, 2 action table
			// The hidden name has no leading slash; the path the game reports has one.
			assertEquals("/" + files[i], e.get("GameScene", "errorPath"));
		}
	}
}
