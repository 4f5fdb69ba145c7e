/*
 * Starts the MIDlet through Emu, waits up to five seconds for GameView's screen -2, then checks it
 * lists five rows and that one Down press advances menuIndex by one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The MIDlet starts in MicroEmulator and shows GameView's language menu. */
public class StartTest {
	@Test
	public void firstStartShowsLanguageMenuAndArrowsMoveIt() throws Exception {
		Emu emu = Emu.start();
		assertTrue(emu.waitFor("GameView", "currentScreen", -2, 5000));
		assertEquals(5, emu.getInt("GameView", "menuCount"));
		int before = emu.getInt("GameView", "menuIndex");
		emu.key(Emu.DOWN);
		assertEquals(before + 1, emu.getInt("GameView", "menuIndex"));
	}
}
