import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Match play. Exhibition, quick match, pause through the running MIDlet driven with keys; the scoring
 * and bounce/out rules through the game's own methods, with the game idle on its title menu.
 */
public class MatchTest {
	/** Boots to the title menu; with profile: makes a player with the keys, ending on the mode menu. */
	static Emu boot(boolean profile) throws Exception {
		Emu e = Emu.title(null);
		if (profile) {
			e.newPlayer();
		}
		return e;
	}

	/**
	 * getField finds public fields only, inherited ones included; a private field throws
	 * NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		return o.getClass().getField(name).get(o);
	}

	static int num(Object o, String name) throws Exception {
		return ((Number) field(o, name)).intValue();
	}

	/**
	 * setInt takes only an int field; any other type throws IllegalArgumentException.
	 */
	static void put(Object o, String name, int value) throws Exception {
		o.getClass().getField(name).setInt(o, value);
	}

	static Object player(Emu e, int i) throws Exception {
		return ((Object[]) e.get("GameScene", "players"))[i];
	}

	static Object ballPos(Emu e) throws Exception {
		return field(e.get("GameScene", "ball"), "position");
	}

	static int[] ints(Emu e, String f) throws Exception {
		// A copy, so it can be compared later while the game thread goes on changing the array
		// itself.
		return ((int[]) e.get("GameScene", f)).clone();
	}

	/**
	 * Picks the first public method with this name and argument count, so overloads with equal
	 * counts can't be told apart; invoke(null) needs a static method.
	 */
	static Object run(Emu e, String method, Object... args) throws Exception {
		for (java.lang.reflect.Method m : e.loader.loadClass("GameScene").getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	static void press(Emu e, int code, boolean down) throws Exception {
		// Goes through the display's key handlers, the same path a real key takes.
		Emu.call(e.display(), down ? "keyPressed" : "keyReleased", new Object[] { code });
	}

	/** Serves as a player does: fire tosses, the gauge rises while it is held, releasing it serves. */
	static void serve(Emu e) throws Exception {
		press(e, Emu.FIRE, true);
		assertTrue("toss", e.waitFor("GameScene", "serveTossed", 1, 3000));
		long end = System.currentTimeMillis() + 3000;
		// Waits until swingPower reaches 5 << 18 = 1310720, or at most 3 seconds.
		while (num(player(e, 0), "swingPower") < 5 << 18 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		press(e, Emu.FIRE, false);
		// Phase 4 is the ball in play; the serve counts as struck only once the game reaches it.
		assertTrue("serve struck", e.waitFor("GameScene", "matchPhase", 4, 3000));
	}

	static void startExhibition(Emu e, int rightSteps) throws Exception {
		e.key(Emu.FIRE); // mode menu row 0: exhibition
		assertTrue(e.waitFor("GameScene", "currentMenu", 6, 5000));
		e.keys(Emu.RIGHT, rightSteps);
		// The cursor moves on the game thread, so this waits until column rightSteps of menu 6 is
		// shown before firing.
		for (long end = System.currentTimeMillis() + 3000; ((int[]) e.get("GameScene", "cursorX"))[6] != rightSteps;) {
			assertTrue("opponent " + rightSteps, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		e.key(Emu.FIRE);
		assertTrue(e.waitFor("GameScene", "screenStep", 1, 3000)); // "Play this opponent?", on No
		e.key(Emu.LEFT); // Yes
		e.key(Emu.FIRE);
	}

	/** Polls until the match (state 16) waits for the first serve; returns the states passed. */
	static String waitMatch(Emu e) throws Exception {
		StringBuilder seen = new StringBuilder();
		long end = System.currentTimeMillis() + 40000;
		while (!(e.getInt("gameState") == 16 && e.getInt("matchPhase") == 2)) {
			assertTrue("match start, states " + seen, System.currentTimeMillis() < end);
			// Fire is pressed only in state 15 and only after its fifth frame.
			if (e.getInt("gameState") == 15 && e.getInt("frameCount") > 5 && !seen.toString().endsWith("16")) {
				e.key(Emu.FIRE); // skip the intro
			}
			// The leading space keeps state 6 from matching the tail of " 16".
			String s = " " + e.getInt("gameState");
			// Each state is recorded once per run of equal values.
			if (!seen.toString().endsWith(s)) {
				seen.append(s);
			}
			Thread.sleep(15);
		}
		// The loop can exit before 16 was recorded, so it is added here: " 14 15" gives " 14 15
		// 16".
		return seen.toString().endsWith(" 16") ? seen.toString() : seen + " 16";
	}

	@Test
	public void exhibitionAgainstAChosenProIsPlayedWithTheKeys() throws Exception {
		Emu e = boot(true);
		startExhibition(e, 1);
		String states = waitMatch(e);
		assertTrue(states, states.endsWith("14 15 16"));
		String pro = e.text(((short[][]) e.get("GameScene", "characterIds"))[1][0]);
		assertEquals(pro, field(player(e, 2), "name"));
		assertEquals(1, e.save(17));
		assertEquals(0, e.getInt("matchMode")); // exhibition
		assertEquals(0, e.getInt("serverIndex")); // the player serves first

		Object me = field(player(e, 0), "position");
		int x = num(me, "x");
		e.hold(Emu.LEFT, 400); // along the baseline before the toss
		assertTrue(num(me, "x") < x);
		serve(e);
		assertEquals(1, e.getInt("rallyCount"));
		assertEquals(-1, e.getInt("ballSide"));
		int camera = e.getInt("cameraView");
		e.key(Emu.SOFT_LEFT); // View: the next camera
		assertEquals((camera + 1) % 3, e.getInt("cameraView"));

		// play on: run to where the ball will be low enough on our side, fire readies the swing
		int[] keys = { Emu.FIRE, Emu.LEFT, Emu.RIGHT, Emu.UP, Emu.DOWN };
		// held[i] is the state of keys[i]; want is rebuilt each pass, so keys not wanted are
		// released.
		boolean[] held = new boolean[5];
		int hits = 0, points = 0, lastRally = 0, lastState = 4;
		long fired = 0;
		long end = System.currentTimeMillis() + 120000;
		while (hits == 0 || points < 1) {
			assertTrue("hits " + hits + " points " + points, System.currentTimeMillis() < end);
			int state = e.getInt("matchPhase"), rally = e.getInt("rallyCount");
			boolean[] want = new boolean[5];
			// rally >= 2 leaves out the serve; a rise with the ball going to side -1 is a shot of
			// ours.
			if (state == 4 && rally > lastRally && rally >= 2 && e.getInt("ballSide") == -1) {
				hits++; // a return of ours
			}
			lastRally = rally;
			if (state == 2 && e.getInt("serverIndex") == 0 && e.getInt("serveTossed") == 0) {
				serve(e);
			} else if (state == 4 && e.getInt("ballSide") == 1) {
				// fire briefly (a soft shot), and run to the first point of the ball's path we can reach in time
				fired = fired == 0 ? System.currentTimeMillis() : fired;
				want[0] = System.currentTimeMillis() - fired < 150;
				short[] p = (short[]) e.get("GameScene", "trajectoryPoints");
				// vz is kept at least 1, so the frame count never divides by zero or turns
				// negative.
				int bz = num(ballPos(e), "z"), vz = Math.max(1, num(e.get("GameScene", "ballVelocity"), "z"));
				int px = num(me, "x"), pz = num(me, "z"), tx = px, tz = pz, late = Integer.MAX_VALUE;
				int speed = 60 + ((int[]) field(player(e, 0), "skills"))[1] * 3;
				// A ring of 100 points, four shorts each, walked from tail to head modulo 100.
				for (int k = e.getInt("trajectoryTail"); k != e.getInt("trajectoryHead") % 100; k = (k + 1) % 100) {
					// The gap still to close, with 250 of slack across, less how far we run before
					// the ball gets there. Example: x off by 1000 (750 after slack), z off by 500,
					// ball 600 away at vz 60 gives 10 frames; skill 10 gives speed 90, so d = 750
					// - 900 = -150, in reach.
					int d = Math.max(Math.abs(p[k * 4] - px) - 250, Math.abs(p[k * 4 + 2] - pz)) - speed * ((p[k * 4 + 2] - bz) / vz);
					// Only points flagged 1, past z 300 and not behind the ball; the first one in
					// reach ends the search.
					if (p[k * 4 + 3] == 1 && p[k * 4 + 2] > 300 && p[k * 4 + 2] >= bz && d < late) {
						late = d;
						tx = p[k * 4];
						tz = p[k * 4 + 2];
						if (d <= 0) {
							break;
						}
					}
				}
				// Dead zones of 150 and 100 keep the keys from toggling on small offsets.
				want[1] = tx < px - 150;
				want[2] = tx > px + 150;
				want[3] = tz < pz - 100;
				want[4] = tz > pz + 100;
			} else {
				fired = 0;
			}
			for (int i = 0; i < 5; i++) {
				// Keys are pressed or released only on a change, so each press has one matching
				// release.
				if (want[i] != held[i]) {
					press(e, keys[i], held[i] = want[i]);
				}
			}
			// Leaving phase 4 for phases 5 to 10 marks the end of one point.
			if (lastState == 4 && state >= 5 && state <= 10) {
				points++; // one side scored: one more point, or back to deuce
				int[] won = ints(e, "pointsWon"), prev = ints(e, "pointsWonPrev");
				// 3-3 after a total of 7 is an advantage lost, e.g. [4, 3] to [3, 3]: the total
				// falls by one instead of rising.
				boolean deuce = won[0] == 3 && won[1] == 3 && prev[0] + prev[1] == 7;
				assertTrue(Arrays.toString(prev) + Arrays.toString(won), deuce || won[0] + won[1] == prev[0] + prev[1] + 1);
			}
			if (state == 6) {
				int[] won = ints(e, "pointsWon");
				assertTrue(won[0] <= 4 && won[1] <= 4); // the score board shows 0/15/30/40/AD
			}
			if (state == 7 || state == 8) {
				e.key(Emu.FIRE); // skip the replay and the call
			}
			lastState = state;
			Thread.sleep(30);
		}
		assertEquals(16, e.getInt("gameState"));
	}

	@Test
	public void quickMatchAgainstAnUnlockedProIsDecidedByTheRules() throws Exception {
		Emu e = boot(true);
		byte[] save = (byte[]) e.get("GameScene", "saveBuffer");
		save[200] = 0; // only pro 7 unlocked: the random pick has one choice
		save[207] = 1;
		e.keys(Emu.DOWN, 2); // Quick match
		e.key(Emu.FIRE);
		waitMatch(e);
		assertEquals(7, e.getInt("opponentId"));
		assertEquals(e.text(((short[][]) e.get("GameScene", "characterIds"))[7][0]), field(player(e, 2), "name"));
		assertEquals(0, e.getInt("matchMode"));
		// arranged while the serve waits: one set each (a set is one game), 30-30 in the third
		e.set("GameScene", "currentSet", 2);
		e.set("GameScene", "pointsWon", new int[] { 2, 2 });
		e.set("GameScene", "setsWon", new int[] { 1, 1 });
		e.set("GameScene", "boardMarks", new byte[][] { { 1, -1 }, { -1, 1 }, { -1, -1 } });

		// the player only serves; the computer plays its side; each point is checked against the bounce/out rules
		int lastState = 2;
		long end = System.currentTimeMillis() + 120000;
		while (e.getInt("gameState") == 16) {
			assertTrue("match end", System.currentTimeMillis() < end);
			int state = e.getInt("matchPhase");
			if (state == 2 && e.getInt("serverIndex") == 0 && e.getInt("serveTossed") == 0) {
				serve(e);
				// Setting 4 here lets the next pass see the point end as a change from phase 4.
				state = 4;
			}
			if (lastState == 4 && state >= 5 && state <= 10) {
				int[] won = ints(e, "pointsWon"), prev = ints(e, "pointsWonPrev");
				// The player won if his points rose, or if the opponent's fell back from
				// advantage.
				int winner = won[0] > prev[0] || won[1] < prev[1] ? 0 : 1;
				boolean out = (Boolean) e.get("GameScene", "ballOut");
				int side = e.getInt("ballSide"); // where the last shot went
				// out after a bounce: the hitter loses; two bounces on a side: that side loses
				assertEquals("out " + out + " side " + side, out ? (side < 0 ? 1 : 0) : (side < 0 ? 0 : 1), winner);
				if (e.getInt("gameWinner") != 0) { // the game, so the deciding set: the set board, then the match is over
					assertTrue(e.waitFor("GameScene", "matchPhase", 9, 30000));
					// Fire is pressed only once cooldown is 0; the scoring test likewise sets
					// cooldown to 0 before firing on the set board.
					assertTrue(e.waitFor("GameScene", "cooldown", 0, 15000));
					e.key(Emu.FIRE);
					assertTrue(e.waitFor("GameScene", "matchPhase", 10, 3000));
					assertEquals(2, ints(e, "setsWon")[winner]);
					// Phase 10 stops this point from being checked again on the next pass.
					state = 10;
				}
			}
			if (state == 5 || state == 7 || state == 8) {
				e.key(Emu.FIRE); // skip the messages and the replay
			}
			lastState = state;
			Thread.sleep(30);
		}
		assertTrue(e.waitFor("GameScene", "currentMenu", 1, 5000)); // back on the mode menu
		assertEquals(8, e.getInt("gameState"));
	}

	@Test
	public void pauseResumesWhereItStoppedAndQuitLeavesTheMatch() throws Exception {
		Emu e = boot(true);
		startExhibition(e, 0);
		waitMatch(e);
		// paused before the serve, and again with the ball in flight: all stops under the menu, Back goes on
		for (int serve = 0; serve < 2; serve++) {
			// The phase the pause has to restore.
			int stopped = e.getInt("matchPhase");
			e.key(Emu.SOFT_RIGHT); // Pause
			assertTrue(e.waitFor("GameScene", "currentMenu", 5, 3000));
			assertEquals(8, e.getInt("gameState"));
			assertEquals(12, e.getInt("matchPhase"));
			assertEquals(stopped, e.getInt("pausedPhase"));
			int frame = e.getInt("pausedFrame"), z = num(ballPos(e), "z");
			// The ball keeps the same z over 8 frames only if the match is frozen under the menu.
			e.frames(8);
			assertEquals(z, num(ballPos(e), "z"));
			e.key(Emu.SOFT_RIGHT); // Back
			assertTrue(e.waitFor("GameScene", "gameState", 16, 3000));
			if (serve == 0) {
				assertEquals(2, e.getInt("matchPhase"));
				// Play must go on within 10 frames of where it stopped.
				assertTrue(e.getInt("frameCount") >= frame && e.getInt("frameCount") < frame + 10);
				serve(e);
			} else {
				assertTrue(e.getInt("matchPhase") != 12);
				e.frames(3);
				assertTrue(z != num(ballPos(e), "z")); // the ball flies on
			}
		}
		e.key(Emu.SOFT_RIGHT); // Pause again, with a score to forget, then Quit (row 2)
		assertTrue(e.waitFor("GameScene", "currentMenu", 5, 3000));
		e.set("GameScene", "pointsWon", new int[] { 2, 1 });
		e.set("GameScene", "setsWon", new int[] { 1, 0 });
		// At most four presses, stopping once row 2 is reached, so a menu that wraps can't loop
		// forever.
		for (int i = 0; i < 4 && ((int[]) e.get("GameScene", "cursorY"))[5] != 2; i++) {
			e.key(Emu.DOWN);
		}
		e.key(Emu.FIRE);
		assertTrue(e.waitFor("GameScene", "currentMenu", 6, 3000)); // back on the opponent select
		assertEquals(8, e.getInt("gameState"));
		assertEquals(3, e.getInt("matchMode"));
		// a new match starts afresh
		e.key(Emu.FIRE);
		e.key(Emu.LEFT);
		e.key(Emu.FIRE);
		waitMatch(e);
		// The score set before Quit must not carry into the new match.
		assertEquals("[0, 0][0, 0]", Arrays.toString(ints(e, "pointsWon")) + Arrays.toString(ints(e, "setsWon")));
	}

	/** One point by the rules of updateMatch: the ball bounced twice on the loser's side. */
	static void point(Emu e, int winner) throws Exception {
		e.set("GameScene", "matchPhase", 4);
		e.set("GameScene", "ballOut", false);
		// The winner's shot went to the other side: side -1 for player 0, 1 for the opponent.
		e.set("GameScene", "ballSide", winner == 0 ? -1 : 1);
		e.set("GameScene", "bounceCount", 2);
		run(e, "updateMatch");
	}

	/** Fire goes down this frame (the game thread sets the keys once a frame: this is at once read). */
	static void fire(Emu e) throws Exception {
		// prevKeys 0 makes fire count as newly pressed this frame, not as held.
		e.set("GameScene", "prevKeys", 0);
		e.set("GameScene", "curKeys", ((int[]) e.get("GameScene", "keyMasks"))[10]);
		run(e, "updateMatch");
	}

	static String score(Emu e) throws Exception {
		String[] labels = (String[]) e.get("GameScene", "pointLabels");
		int[] won = ints(e, "pointsWon");
		// pointLabels covers 0 to 4; more than 4 is taken as the game.
		return won[0] > 4 || won[1] > 4 ? "game" : labels[won[0]] + "-" + labels[won[1]];
	}

	@Test
	public void scoringBounceAndOutRules() throws Exception {
		Emu e = boot(false);
		e.stop(); // the game thread stopped: the test thread alone drives the match code
		int[] court = ((int[][]) e.get("GameScene", "courtBounce"))[0]; // as a match start sets them
		String[] physics = { "bounceNum", "bounceDen", "dampNum", "dampDen" };
		for (int i = 0; i < 4; i++) {
			e.set("GameScene", physics[i], court[i]);
		}
		e.set("GameScene", "matchMode", 0);
		run(e, "resetMatch");
		// Each step of order gives the point's winner; seen is the score expected after it.
		int[] order = { 0, 0, 1, 1, 1, 0 };
		String[] seen = { "15-0", "30-0", "30-15", "30-30", "30-40", "40-40" };
		for (int i = 0; i < order.length; i++) {
			point(e, order[i]);
			assertEquals(seen[i], score(e));
			assertEquals(5, e.getInt("matchPhase"));
			assertEquals(0, e.getInt("gameWinner"));
		}
		run(e, "announceScore");
		assertEquals(0, e.getInt("scoreMessage")); // "Deuce"
		point(e, 0);
		assertEquals("AD-40", score(e));
		run(e, "announceScore");
		assertEquals(4, e.getInt("scoreMessage")); // "Set point" (a set is one game)
		point(e, 1);
		assertEquals("40-40", score(e)); // deuce again
		point(e, 1);
		assertEquals("40-AD", score(e));
		point(e, 1);
		assertEquals(1, e.getInt("gameWinner"));
		assertEquals("[0, 1]", Arrays.toString(ints(e, "setsWon")));
		// the point message ends: the set is marked, replay follows
		e.set("GameScene", "frameCount", 100);
		run(e, "updateMatch");
		assertEquals(7, e.getInt("matchPhase"));
		assertEquals(1, ((byte[][]) e.get("GameScene", "boardMarks"))[0][1]);

		// replay, then the set board; fire goes on to the next set, served by the other player
		fire(e);
		assertEquals(9, e.getInt("matchPhase"));
		e.set("GameScene", "cooldown", 0);
		fire(e);
		// The new set starts at 0-0 and player index 2 serves.
		assertEquals("set 1 server 2 " + score(e), "set " + e.getInt("currentSet") + " server " + e.getInt("serverIndex") + " 0-0");
		assertEquals(2, e.getInt("matchPhase"));

		// second set: the opponent leads 40-0 with a set in hand: match point; winning it ends the match
		for (int i = 0; i < 3; i++) {
			point(e, 1);
		}
		run(e, "announceScore");
		assertEquals(3, e.getInt("scoreMessage")); // "Match point"
		point(e, 0);
		assertEquals("15-40", score(e));
		point(e, 1);
		assertEquals("[0, 2]", Arrays.toString(ints(e, "setsWon")));
		e.set("GameScene", "frameCount", 100);
		run(e, "updateMatch");
		byte[][] marks = (byte[][]) e.get("GameScene", "boardMarks");
		// -2 marks the third set as not played.
		assertEquals("[-1, 1][-1, 1][-2, -2]", Arrays.toString(marks[0]) + Arrays.toString(marks[1]) + Arrays.toString(marks[2]));
		fire(e);
		e.set("GameScene", "cooldown", 0);
		fire(e);
		assertEquals(10, e.getInt("matchPhase")); // match over: "You lose"
		e.set("GameScene", "frameCount", 100);
		run(e, "updateMatch");
		assertEquals("menu 1 mode 3 state 13", "menu " + e.getInt("nextScreen") + " mode " + e.getInt("matchMode") + " state " + e.getInt("matchPhase"));

		// the ball: rally shots from the baseline aimed in land in, aimed wide are called out and land out
		e.set("GameScene", "matchMode", 0);
		Object me = player(e, 0), ball = ballPos(e), v = e.get("GameScene", "ballVelocity");
		java.lang.reflect.Method shoot = me.getClass().getDeclaredMethod("shoot", int.class, int.class, boolean.class);
		shoot.setAccessible(true);
		for (int aim : new int[] { 0, 2000 }) {
			run(e, "resetMatch");
			e.set("GameScene", "matchPhase", 4);
			e.set("GameScene", "rallyCount", 2);
			e.set("GameScene", "bounceCount", 1);
			java.lang.reflect.Method at = me.getClass().getMethod("setPosition", int.class, int.class, int.class, int.class);
			at.invoke(me, 0, 0, 3300, 0);
			at.invoke(player(e, 2), 3000, 0, -5200, 2048); // out of reach
			put(ball, "x", 100);
			put(ball, "y", 300);
			put(ball, "z", 3250);
			shoot.invoke(me, 40, aim, false);
			boolean out = (Boolean) e.get("GameScene", "ballOut");
			// Aim 0 lands in and aim 2000 is called out as soon as the shot is made.
			assertEquals(aim != 0, out);
			assertEquals(-1, e.getInt("ballSide"));
			// A shot clears the bounce count, so the loop below waits for the first bounce.
			assertEquals(0, e.getInt("bounceCount"));
			int steps = 0;
			while (e.getInt("bounceCount") == 0) {
				assertTrue(steps++ < 40);
				run(e, "updateBall");
			}
			int x = num(ball, "x"), z = num(ball, "z");
			// Out means beyond 1250 to either side or beyond -3600 in depth.
			assertEquals("landed at " + x + "," + z, out, Math.abs(x) > 1250 || z < -3600);
			assertTrue(x + "," + z + " vy " + num(v, "y") + " after " + steps, z < 0 && num(v, "y") > 0); // on the far side, bouncing up
			run(e, "updateMatch");
			if (out) {
				assertEquals(1, ints(e, "pointsWon")[1]); // out after one bounce: the hitter loses
				assertEquals(7, e.getInt("pointMessage")); // "Out!"
			} else {
				assertEquals(4, e.getInt("matchPhase")); // one bounce in: play goes on
				while (e.getInt("bounceCount") < 2) {
					assertTrue(steps++ < 80);
					run(e, "updateBall");
				}
				run(e, "updateMatch");
				assertEquals(1, ints(e, "pointsWon")[0]); // two bounces: the hitter wins
			}
		}
	}
}
