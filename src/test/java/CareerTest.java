import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The career (player, training, tournaments, shop, equipment) through the running MIDlet. */
public class CareerTest {
	/**
	 * SELECT is the left soft key and BACK the right.
	 */
	static final int UP = Emu.UP, DOWN = Emu.DOWN, LEFT = Emu.LEFT, RIGHT = Emu.RIGHT, FIRE = Emu.FIRE;
	static final int SELECT = Emu.SOFT_LEFT, BACK = Emu.SOFT_RIGHT;

	/** Presses a soft key once the game shows the label (text id) on it. */
	static void soft(Emu e, int key, int text) throws Exception {
		// Waits up to 30 s for the soft key's label to match the text with that id, so the press
		// is not lost on a screen still changing.
		long end = System.currentTimeMillis() + 30000;
		for (;;) {
			Object c = ((Object[]) e.canvasField("softKeyCommands").get(e.view))[key == SELECT ? 0 : 1];
			if (c != null && e.text(text).equals(Emu.call(c, "getLabel", new Object[0]))) {
				break;
			}
			assertTrue("soft key " + e.text(text), System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		e.key(key);
	}

	static byte[] save(Emu e) throws Exception {
		return (byte[]) e.get("GameScene", "saveBuffer");
	}

	static int money(byte[] save) {
		// Prize money is a big-endian int in bytes 100..103: 4000 is 0, 0, 15, -96.
		return (save[100] & 255) << 24 | (save[101] & 255) << 16 | (save[102] & 255) << 8 | save[103] & 255;
	}

	static int exp(byte[] save, int skill) {
		// Experience of skill i is a big-endian short at 39 + 2i: Power at 39..40, Stamina at
		// 47..48.
		return (save[39 + 2 * skill] & 255) << 8 | save[40 + 2 * skill] & 255;
	}

	/** Waits for the match (state 16), skipping its intro (state 15) with fire. */
	static void match(Emu e) throws Exception {
		long end = System.currentTimeMillis() + 40000;
		while (e.getInt("gameState") != 16) {
			assertTrue("match", System.currentTimeMillis() < end);
			if (e.getInt("gameState") == 15 && e.getInt("frameCount") > 5) {
				e.key(FIRE);
			}
			Thread.sleep(50);
		}
	}

	/** Polls the stored record until its byte i is value. */
	static void saved(Emu e, int i, int value) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		// The record store is written by the game's thread, so this polls for up to 5 s.
		while (e.record()[i] != value) {
			assertTrue("record[" + i + "] " + e.record()[i], System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/**
	 * Ends the running match as a finished one leaves it: pauses, sets the sets won (setsWon) and the match-over
	 * state 10 to resume into, resumes, and lets updateMatch's own end-of-match code go on (next round or menus).
	 */
	static void finishMatch(Emu e, boolean won) throws Exception {
		match(e);
		soft(e, BACK, 364); // Pause
		e.menu(5);
		int[] games = (int[]) e.get("GameScene", "setsWon");
		games[0] = won ? 2 : 0;
		games[1] = won ? 0 : 2;
		e.set("GameScene", "pausedPhase", 10);
		e.set("GameScene", "pausedFrame", 30); // its timer already run out
		soft(e, BACK, 18); // resume
		long end = System.currentTimeMillis() + 20000;
		// Leaves once both the match (16) and the pause menu (state 8, menu 5) are gone, or fails
		// after 20 s.
		while (e.getInt("gameState") == 16 || e.getInt("gameState") == 8 && e.getInt("currentMenu") == 5) {
			assertTrue("match over", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Opens the prize screen as the last round of tournament set leaves it (roundsWon rounds won). */
	static void prizeScreen(Emu e, int set, int roundsWon) throws Exception {
		// These fields send the menu to the prize screen (19).
		e.set("GameScene", "currentTournament", set);
		e.set("GameScene", "roundsWon", roundsWon);
		e.set("GameScene", "nextDirection", -1);
		e.set("GameScene", "nextScreen", 19);
	}

	@Test
	public void createPlayerWithALookAndANameThatIsSaved() throws Exception {
		Emu e = Emu.title(null);
		e.key(FIRE); // Start without a profile
		e.menu(20);
		int angle = e.getInt("angleY");
		e.key(RIGHT); // sex: female
		e.keys(UP, 2); // shirt (rows wrap)
		e.key(RIGHT); // red
		e.key(DOWN); // OK
		assertTrue("preview turns", e.getInt("angleY") != angle);
		e.key(FIRE);
		e.menu(21);
		// letter grid A..Z then backspace, shift, enter: from A, Up wraps to the last row (Y Z <- ^ enter)
		e.key(UP);
		e.keys(RIGHT, 2);
		// Six backspaces clear the default name.
		e.keys(FIRE, 6); // backspace over the default name
		e.key(RIGHT);
		e.key(FIRE); // shift
		e.keys(LEFT, 2);
		e.key(FIRE); // Z
		e.key(LEFT);
		e.key(FIRE); // Y
		e.keys(RIGHT, 4);
		e.key(FIRE); // enter
		e.menu(1);
		byte[] s = e.record(); // the stored record
		// The name starts at byte 6 and ends with a 0 byte.
		assertEquals("ZY", new String(s, 6, 2));
		assertEquals(0, s[8]);
		assertEquals(1, s[198]);
		assertEquals(6, s[91]); // model: female
		assertEquals(1, s[93]); // red shirt, owned
		assertEquals(2, s[104]);
		Object me = ((Object[]) e.get("GameScene", "players"))[0];
		assertEquals("ZY", me.getClass().getField("name").get(me)); // the name the match shows
	}

	@Test
	public void trainingEarnsExperienceShownInTheResultsAndALevel() throws Exception {
		Emu e = Emu.title(null);
		e.newPlayer();
		e.set("GameScene", "curCategory", 1); // as a tournament played before leaves it
		e.keys(DOWN, 3); // Training
		e.key(FIRE);
		match(e);
		assertEquals(2, e.getInt("matchMode"));
		int[] gained = (int[]) e.get("GameScene", "expGained");
		byte[] shown = (byte[]) e.get("GameScene", "displaySkillLevels");
		// the computer serves every point; running about in the rallies earns Speed until its bar shows a level up
		long end = System.currentTimeMillis() + 90000;
		for (int i = 0; shown[1] == 0; i++) {
			assertTrue("speed level up", System.currentTimeMillis() < end);
			if (e.getInt("matchPhase") == 4) {
				e.hold(i % 2 == 0 ? LEFT : RIGHT, 500);
			}
			Thread.sleep(20);
		}
		assertEquals(1, ((byte[]) e.get("GameScene", "skillLevelUp"))[1]);
		// Only Speed gained, since the player never hit a shot.
		assertEquals(0, gained[0] + gained[2] + gained[3] + gained[4]); // no shot played
		soft(e, BACK, 364); // Pause
		e.menu(5);
		e.keys(DOWN, 2); // Quit match
		e.key(FIRE);
		e.menu(18); // experience results
		int speed = gained[1];
		// Speed's first level costs 30; the rest is kept as experience.
		assertTrue(speed >= 30 && speed < 60);
		// Levels are written only when the results screen is confirmed.
		assertEquals(0, save(e)[21]);
		e.key(FIRE);
		e.menu(1);
		byte[] s = e.record();
		assertEquals(1, s[21]);
		assertEquals(speed - 30, exp(s, 1));
	}

	@Test
	public void tournamentRoundsWonGiveThePrizeAndMedalAndALostRoundEndsIt() throws Exception {
		Emu e = Emu.title(null);
		e.newPlayer();
		e.key(DOWN); // Tournament
		e.key(FIRE);
		e.menu(15);
		e.keys(DOWN, 3); // the fourth is locked until the first three are won: fire opens no detail box
		e.key(FIRE); // (the key is seen on the frame it goes down, two frames ago)
		assertEquals(0, e.getInt("screenStep"));
		assertEquals(3, ((int[]) e.get("GameScene", "cursorY"))[16]);
		e.keys(UP, 3);
		e.key(FIRE); // detail box
		assertTrue(e.waitFor("GameScene", "screenStep", 1, 5000));
		e.key(FIRE); // Yes
		int[] opponents = new int[3];
		// roundsWon counts the rounds before the one being played, and each round meets a
		// different opponent.
		for (int round = 0; round < 3; round++) {
			match(e);
			assertEquals(4, e.getInt("matchMode"));
			assertEquals(round, e.getInt("roundsWon"));
			opponents[round] = e.getInt("opponentId");
			finishMatch(e, true);
		}
		assertTrue(opponents[0] != opponents[1] && opponents[1] != opponents[2] && opponents[0] != opponents[2]);
		e.menu(19); // prize
		// Money is paid when the prize screen is confirmed, not when it is shown.
		assertEquals(0, money(save(e)));
		e.key(FIRE);
		byte[] s = e.record();
		assertEquals(2000, money(s));
		// Medals take 2 bits per tournament in byte 197: 3 is gold, 2 silver.
		assertEquals(3, s[197] & 3); // gold medal on the list
		assertEquals(1, s[99]);
		e.key(FIRE);
		e.menu(15);
		e.key(DOWN); // second tournament, lost in the first round: out, no prize
		e.key(FIRE);
		e.key(FIRE);
		finishMatch(e, false);
		e.menu(15);
		s = e.record();
		assertEquals(2000, money(s));
		// A first-round loss leaves the second tournament's bits at 0.
		assertEquals(3, s[197]);
	}

	@Test
	public void shopBuysWithPrizeMoneyRefusesADearItemAndEquipmentWearsIt() throws Exception {
		Emu e = Emu.title(null);
		e.newPlayer();
		for (int i = 0; i < 4; i++) {
			save(e)[100 + i] = (byte) (4000 >> 24 - 8 * i); // 4000 in prize money, as writeInt stores it
		}
		e.keys(DOWN, 4); // Shop
		e.key(FIRE);
		e.menu(16);
		e.key(DOWN); // Shorts
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "screenStep", 1, 5000));
		e.key(DOWN); // Sport White, 3000
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "screenStep", 2, 5000)); // Buy this?
		e.key(FIRE); // Yes
		assertTrue(e.waitFor("GameScene", "screenStep", 1, 5000));
		byte[] s = e.record();
		assertEquals(1000, money(s));
		assertEquals(3, s[114] & 3);
		soft(e, BACK, 18);
		assertTrue(e.waitFor("GameScene", "screenStep", 0, 5000));
		e.key(UP); // Shirts
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "screenStep", 1, 5000));
		e.key(DOWN); // Basic Red, 2500
		((String[]) e.get("GameView", "texts"))[143] = "Notenoughprizemoneyforthisitem,sorry!"; // a word wider than the box
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "screenStep", 3, 5000)); // not enough money
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "screenStep", 1, 5000));
		s = e.record();
		assertEquals(1000, money(s));
		assertEquals(1, s[104]);
		soft(e, BACK, 18);
		e.keys(DOWN, 5); // Back
		e.key(FIRE);
		e.menu(1);
		save(e)[129] |= 2; // a pro signed as the shop leaves it (Pavel Drom, 30000)
		e.key(DOWN); // Equipment
		e.key(FIRE);
		e.menu(17);
		e.key(DOWN); // Shorts
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "screenStep", 1, 5000));
		e.key(DOWN); // the ones bought
		e.key(FIRE);
		saved(e, 94, 1);
		soft(e, BACK, 18);
		assertTrue(e.waitFor("GameScene", "screenStep", 0, 5000));
		e.keys(DOWN, 3); // Player
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "screenStep", 1, 5000));
		e.key(DOWN); // the pro
		e.key(FIRE);
		saved(e, 97, 1);
		soft(e, BACK, 18);
		assertTrue(e.waitFor("GameScene", "screenStep", 0, 5000));
		e.key(DOWN); // Status
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "screenStep", 1, 5000));
		assertEquals(5, e.getInt("cursorGroup"));
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "screenStep", 0, 5000));
	}

	@Test
	public void experienceRaisesLevelsAndPrizesFollowThePlacing() throws Exception {
		Emu e = Emu.title(null);
		e.newPlayer();
		byte[] b = save(e);
		b[22] = 19; // Serve at level 19
		b[48] = 4; // 4 Stamina experience
		// Power 12 reaches level 2 with 2 left, Speed 29 stays below its first level, and Volley 3
		// and Stamina 4 + 1 each make level 1 exactly.
		int[] gains = { 12, 29, 2000, 3, 1 }; // as a training session leaves them
		System.arraycopy(gains, 0, (int[]) e.get("GameScene", "expGained"), 0, 5);
		e.set("GameScene", "nextDirection", 1);
		e.set("GameScene", "nextScreen", 18);
		e.menu(18);
		e.key(FIRE);
		e.menu(1);
		byte[] s = e.record();
		int[] levels = { 2, 0, 20, 1, 1 }, left = { 2, 29, 500, 0, 0 }; // level 20 is the top: 2000 - 1500 for it, 500 left
		for (int i = 0; i < 5; i++) {
			assertEquals("level " + i, levels[i], s[20 + i]);
			assertEquals("exp " + i, left[i], exp(s, i));
		}
		// Each entry is {tournament, rounds won, prize}.
		int[][] placings = { { 1, 2, 1300 }, { 0, 3, 2000 }, { 0, 2, 1000 } };
		int total = 0;
		for (int[] p : placings) { // runner-up (silver), winner (gold), runner-up after winning (gold kept)
			prizeScreen(e, p[0], p[1]);
			e.menu(19);
			e.keys(FIRE, 2);
			e.menu(15);
			total += p[2];
			assertEquals(total, money(e.record()));
		}
		s = e.record();
		assertEquals(3, s[197] & 3); // gold kept
		assertEquals(2, s[197] >> 2 & 3); // silver
		assertEquals(1, s[99]); // one tournament won: the next one opens
		byte[] t = save(Emu.title(s)); // restart: profile, levels, experience, medals, money as left
		assertEquals(1, t[198]);
		for (int i = 0; i < 5; i++) {
			assertEquals(levels[i], t[20 + i]);
			assertEquals(left[i], exp(t, i));
		}
		assertEquals(s[197], t[197]);
		assertEquals(total, money(t));
	}
}
