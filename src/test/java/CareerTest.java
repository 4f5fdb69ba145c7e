import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Issue 6: the career (player, training, tournaments, shop, equipment) through the running MIDlet. */
public class CareerTest {
	static final int UP = Emu.UP, DOWN = Emu.DOWN, LEFT = Emu.LEFT, RIGHT = Emu.RIGHT, FIRE = Emu.FIRE;
	static final int SELECT = Emu.SOFT_LEFT, BACK = Emu.SOFT_RIGHT;

	/** Starts the MIDlet (a new phone when record is null) and skips the language menu and logos to the title menu. */
	static Emu title(byte[] record) throws Exception {
		Emu e = Emu.start(record, null);
		long end = System.currentTimeMillis() + 60000;
		while (e.getInt("aimX") != 8 || e.getInt("currentMenu") != 0 || e.getInt("replayFlag") != 0) {
			assertTrue("title menu", System.currentTimeMillis() < end);
			if (e.getInt("GameView", "currentScreen") == -2 || e.getInt("aimX") == 2 || e.getInt("aimX") == 3) {
				e.key(FIRE);
			}
			Thread.sleep(50);
		}
		return e;
	}

	static void menu(Emu e, int screen) throws Exception {
		boolean at = e.waitFor("GameScene", "currentMenu", screen, 20000);
		assertTrue("screen " + screen + ", not " + e.getInt("currentMenu") + " in state " + e.getInt("aimX"), at);
		assertTrue(e.waitFor("GameScene", "replayFlag", 0, 10000));
	}

	/** Presses a soft key once the game shows the label (text id) on it. */
	static void soft(Emu e, int key, int text) throws Exception {
		Field f = e.canvas().getClass().getSuperclass().getDeclaredField("softKeyCommands");
		f.setAccessible(true);
		long end = System.currentTimeMillis() + 30000;
		for (;;) {
			Object c = ((Object[]) f.get(e.canvas()))[key == SELECT ? 0 : 1];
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
		return (save[100] & 255) << 24 | (save[101] & 255) << 16 | (save[102] & 255) << 8 | save[103] & 255;
	}

	static int exp(byte[] save, int skill) {
		return (save[39 + 2 * skill] & 255) << 8 | save[40 + 2 * skill] & 255;
	}

	/** From the title menu: Start, a player with the first look and the default name; ends on the mode menu. */
	static void newPlayer(Emu e) throws Exception {
		e.key(FIRE);
		menu(e, 20);
		e.key(UP); // OK row
		e.key(FIRE);
		menu(e, 21);
		soft(e, SELECT, 147); // Done
		menu(e, 1);
	}

	/**
	 * Ends the running match as a finished one leaves it: pauses, sets the games won (levelC) and the match-over
	 * state 10 to resume into, resumes, and lets updateMatch's own end-of-match code go on (next round or menus).
	 */
	static void finishMatch(Emu e, boolean won) throws Exception {
		assertTrue(e.waitFor("GameScene", "aimX", 16, 40000));
		soft(e, BACK, 364); // Pause
		menu(e, 5);
		int[] games = (int[]) e.get("GameScene", "levelC");
		games[0] = won ? 2 : 0;
		games[1] = won ? 0 : 2;
		e.set("GameScene", "backgroundMode", 10);
		e.set("GameScene", "camX", 30); // its timer already run out
		soft(e, BACK, 18); // resume
		long end = System.currentTimeMillis() + 20000;
		while (e.getInt("aimX") == 16 || e.getInt("aimX") == 8 && e.getInt("currentMenu") == 5) {
			assertTrue("match over", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Opens the prize screen as the last round of tournament set leaves it (roundsWon rounds won). */
	static void prizeScreen(Emu e, int set, int roundsWon) throws Exception {
		e.set("GameScene", "currentSet", set);
		e.set("GameScene", "extraRounds", roundsWon);
		e.set("GameScene", "nextState", -1);
		e.set("GameScene", "nextScreen", 19);
	}

	@Test
	public void createPlayerWithALookAndANameThatIsSaved() throws Exception {
		Emu e = title(null);
		e.key(FIRE); // Start without a profile
		menu(e, 20);
		int angle = e.getInt("angleY");
		e.key(RIGHT); // sex: female
		e.keys(UP, 2); // shirt (rows wrap)
		e.key(RIGHT); // red
		e.key(DOWN); // OK
		assertTrue("preview turns", e.getInt("angleY") != angle);
		e.key(FIRE);
		menu(e, 21);
		// letter grid A..Z then backspace, shift, enter: from A, Up wraps to the last row (Y Z <- ^ enter)
		e.key(UP);
		e.keys(RIGHT, 2);
		e.keys(FIRE, 6); // backspace over the default name
		e.key(RIGHT);
		e.key(FIRE); // shift
		e.keys(LEFT, 2);
		e.key(FIRE); // Z
		e.key(LEFT);
		e.key(FIRE); // Y
		e.keys(RIGHT, 4);
		e.key(FIRE); // enter
		menu(e, 1);
		byte[] s = e.record(); // the stored record
		assertEquals("ZY", new String(s, 6, 2));
		assertEquals(0, s[8]);
		assertEquals(1, s[198]);
		assertEquals(6, s[91]); // model: female
		assertEquals(1, s[93]); // red shirt, owned
		assertEquals(2, s[104]);
		assertEquals("ZY", e.loader.loadClass("GameScene").getMethod("readName").invoke(null));
		Object me = ((Object[]) e.get("GameScene", "players"))[0];
		assertEquals("ZY", me.getClass().getField("name").get(me)); // the name the match shows
	}

	@Test
	public void trainingEarnsExperienceShownInTheResultsAndALevel() throws Exception {
		Emu e = title(null);
		newPlayer(e);
		e.set("GameScene", "curCategory", 1); // as a tournament played before leaves it
		e.keys(DOWN, 3); // Training
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "aimX", 16, 40000));
		assertEquals(2, e.getInt("confirmFlag"));
		int[] gained = (int[]) e.get("GameScene", "baseValues");
		byte[] shown = (byte[]) e.get("GameScene", "displaySkillLevels");
		// the computer serves every point; running about in the rallies earns Speed until its bar shows a level up
		long end = System.currentTimeMillis() + 90000;
		for (int i = 0; shown[1] == 0; i++) {
			assertTrue("speed level up", System.currentTimeMillis() < end);
			if (e.getInt("returnState") == 4) {
				e.hold(i % 2 == 0 ? LEFT : RIGHT, 500);
			}
			Thread.sleep(20);
		}
		assertEquals(1, ((byte[]) e.get("GameScene", "skillLevelUp"))[1]);
		assertEquals(0, gained[0] + gained[2] + gained[3] + gained[4]); // no shot played
		soft(e, BACK, 364); // Pause
		menu(e, 5);
		e.keys(DOWN, 2); // Quit match
		e.key(FIRE);
		menu(e, 18); // experience results
		int speed = gained[1];
		assertTrue(speed >= 30 && speed < 60);
		assertEquals(0, save(e)[21]);
		e.key(FIRE);
		menu(e, 1);
		byte[] s = e.record();
		assertEquals(1, s[21]);
		assertEquals(speed - 30, exp(s, 1));
	}

	@Test
	public void tournamentRoundsWonGiveThePrizeAndMedalAndALostRoundEndsIt() throws Exception {
		Emu e = title(null);
		newPlayer(e);
		e.key(DOWN); // Tournament
		e.key(FIRE);
		menu(e, 15);
		e.keys(DOWN, 3); // the fourth is locked until the first three are won
		e.key(FIRE);
		Thread.sleep(300);
		assertEquals(0, e.getInt("countD"));
		e.keys(UP, 3);
		e.key(FIRE); // detail box
		assertTrue(e.waitFor("GameScene", "countD", 1, 5000));
		e.key(FIRE); // Yes
		int[] opponents = new int[3];
		for (int round = 0; round < 3; round++) {
			assertTrue(e.waitFor("GameScene", "aimX", 16, 40000));
			assertEquals(4, e.getInt("confirmFlag"));
			assertEquals(round, e.getInt("extraRounds"));
			opponents[round] = e.getInt("curModelId");
			finishMatch(e, true);
		}
		assertTrue(opponents[0] != opponents[1] && opponents[1] != opponents[2] && opponents[0] != opponents[2]);
		menu(e, 19); // prize
		assertEquals(0, money(save(e)));
		e.key(FIRE);
		byte[] s = e.record();
		assertEquals(2000, money(s));
		assertEquals(3, s[197] & 3); // gold medal on the list
		assertEquals(1, s[99]);
		e.key(FIRE);
		menu(e, 15);
		e.key(DOWN); // second tournament, lost in the first round: out, no prize
		e.key(FIRE);
		e.key(FIRE);
		finishMatch(e, false);
		menu(e, 15);
		s = e.record();
		assertEquals(2000, money(s));
		assertEquals(3, s[197]);
	}

	@Test
	public void shopBuysWithPrizeMoneyRefusesADearItemAndEquipmentWearsIt() throws Exception {
		Emu e = title(null);
		newPlayer(e);
		prizeScreen(e, 2, 4); // the third tournament won: 4000
		menu(e, 19);
		e.keys(FIRE, 2);
		menu(e, 15);
		soft(e, BACK, 18);
		menu(e, 1);
		e.keys(DOWN, 4); // Shop
		e.key(FIRE);
		menu(e, 16);
		e.key(DOWN); // Shorts
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "countD", 1, 5000));
		e.key(DOWN); // Sport White, 3000
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "countD", 2, 5000)); // Buy this?
		e.key(FIRE); // Yes
		assertTrue(e.waitFor("GameScene", "countD", 1, 5000));
		byte[] s = e.record();
		assertEquals(1000, money(s));
		assertEquals(3, s[114] & 3);
		soft(e, BACK, 18);
		assertTrue(e.waitFor("GameScene", "countD", 0, 5000));
		e.key(UP); // Shirts
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "countD", 1, 5000));
		e.key(DOWN); // Basic Red, 2500
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "countD", 3, 5000)); // not enough money
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "countD", 1, 5000));
		s = e.record();
		assertEquals(1000, money(s));
		assertEquals(1, s[104]);
		soft(e, BACK, 18);
		e.keys(DOWN, 5); // Back
		e.key(FIRE);
		menu(e, 1);
		save(e)[129] |= 2; // a pro signed as the shop leaves it (Pavel Drom, 30000)
		e.key(DOWN); // Equipment
		e.key(FIRE);
		menu(e, 17);
		e.key(DOWN); // Shorts
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "countD", 1, 5000));
		e.key(DOWN); // the ones bought
		e.key(FIRE);
		Thread.sleep(300);
		assertEquals(1, e.record()[94]);
		soft(e, BACK, 18);
		assertTrue(e.waitFor("GameScene", "countD", 0, 5000));
		e.keys(DOWN, 3); // Player
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "countD", 1, 5000));
		e.key(DOWN); // the pro
		e.key(FIRE);
		Thread.sleep(300);
		assertEquals(1, e.record()[97]);
		soft(e, BACK, 18);
		assertTrue(e.waitFor("GameScene", "countD", 0, 5000));
		e.key(DOWN); // Status
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "countD", 1, 5000));
		assertEquals(5, e.getInt("cursorGroup"));
		e.key(FIRE);
		assertTrue(e.waitFor("GameScene", "countD", 0, 5000));
	}

	@Test
	public void experienceRaisesLevelsAndPrizesFollowThePlacing() throws Exception {
		Emu e = title(null);
		newPlayer(e);
		byte[] b = save(e);
		b[22] = 19; // Serve at level 19
		b[48] = 4; // 4 Stamina experience
		int[] gains = { 12, 29, 2000, 3, 1 }; // as a training session leaves them
		System.arraycopy(gains, 0, (int[]) e.get("GameScene", "baseValues"), 0, 5);
		e.set("GameScene", "nextState", 1);
		e.set("GameScene", "nextScreen", 18);
		menu(e, 18);
		e.key(FIRE);
		menu(e, 1);
		byte[] s = e.record();
		int[] levels = { 2, 0, 20, 1, 1 }, left = { 2, 29, exp(s, 2), 0, 0 }; // level 20 is the top
		for (int i = 0; i < 5; i++) {
			assertEquals("level " + i, levels[i], s[20 + i]);
			assertEquals("exp " + i, left[i], exp(s, i));
		}
		int[][] placings = { { 1, 2, 1300 }, { 2, 2, 1500 }, { 0, 3, 2000 }, { 0, 2, 1000 }, { 1, 0, 0 } };
		int total = 0;
		for (int[] p : placings) { // runner-up, semi-finalist, winner, runner-up after winning, out in round one
			prizeScreen(e, p[0], p[1]);
			if (p[2] > 0) {
				menu(e, 19);
				e.keys(FIRE, 2);
			}
			assertTrue(e.waitFor("GameScene", "nextScreen", 15, 10000)); // on to the list (at once when out early)
			menu(e, 15);
			total += p[2];
			assertEquals(total, money(e.record()));
		}
		s = e.record();
		assertEquals(3, s[197] & 3); // gold kept
		assertEquals(2, s[197] >> 2 & 3); // silver
		assertEquals(1, s[197] >> 4 & 3); // bronze
		assertEquals(1, s[99]); // one tournament won: the next one opens
		byte[] t = save(title(s)); // restart: profile, levels, experience, medals, money as left
		assertEquals(1, t[198]);
		for (int i = 0; i < 5; i++) {
			assertEquals(levels[i], t[20 + i]);
			assertEquals(left[i], exp(t, i));
		}
		assertEquals(s[197], t[197]);
		assertEquals(total, money(t));
	}
}
