/*
 * Plays the game through the Phone helper and checks the result after each step. Each test starts
 * from Phone.canvas, menu or play, sends touches and keys, waits a number of frames, then reads
 * GameState.state and private GameCanvas fields by reflection. The tests run in name order in one
 * emulator and one MIDlet for the whole JVM, so later tests inherit earlier settings: sound mode,
 * the saved best score and stored records. Exit must stay last because nothing runs after the
 * MIDlet ends.
 */
package TelmeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * One test for each job of TelmeTia, numbered in the order they run, through the MIDlet as the
 * phone runs it, and the rules of play those jobs rest on. Exit comes last: it ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

	@Test
	public void job01StartShowsTheLogoThenTheAdScreen() throws Exception {
		// Phone.canvas starts the emulator on its first call and waits for the GameCanvas; state 0
		// is read at once, then waitState polls up to 400 times at 30 ms, about 12 s, for state 8.
		GameCanvas canvas = Phone.canvas();
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof TelmeTia_2);
		assertTrue(canvas != null);
		assertEquals(0, GameState.state);
		assertTrue(Phone.waitState(8));
	}

	@Test
	public void job02AdScreenOpensTheStoreOrSkipsToTheMenu() throws Exception {
		Phone.canvas();
		// The touch below only counts once loadState has reached 8.
		Phone.waitField("loadState", 8);
		final StringBuffer requests = new StringBuffer();
		// Collects the text of every message the emulator shows, so the store address the touch
		// asks for can be searched afterwards.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				requests.append(text);
			}
		});
		Phone.touch(100, 100);
		Phone.frames(10);
		assertEquals(8, GameState.state);
		assertTrue(requests.toString().indexOf("store.ovi.com/publisher/Example%20Studio/") >= 0);
		// This corner of the ad screen skips to the main menu, state 1.
		Phone.touch(216, 372);
		assertEquals(1, GameState.state);
	}

	@Test
	public void job03MainMenuByTouchAndKeys() throws Exception {
		Phone.menu();
		// In the main menu, y 340 opens options (state 4) and y 310 starts play (state 2); each
		// check starts again from menu().
		Phone.touch(50, 340);
		assertEquals(4, GameState.state);
		Phone.menu();
		Phone.touch(50, 310);
		assertEquals(2, GameState.state);
		Phone.menu();
		Phone.key(Phone.DOWN);
		assertEquals(2, Phone.get("selectedItem"));
		Phone.key(Phone.UP);
		Phone.key(Phone.UP);
		// Two presses of UP from item 2 land on 3, so the selection wraps past the first item to
		// the last.
		assertEquals(3, Phone.get("selectedItem"));
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(2, GameState.state);
	}

	@Test
	public void job04CatchRulesFruitChickAndBlueFruit() throws Exception {
		Phone.play();
		// Each throw costs one ammo: fruit adds 1 catch (19 ammo left), a chick adds 3 (4 catches,
		// 18), and a blue fruit adds none and takes one more ammo (still 4, 16).
		catchAt(0);
		assertEquals(1, Phone.get("catches"));
		assertEquals(19, Phone.get("ammo"));
		catchAt(2);
		assertEquals(4, Phone.get("catches"));
		assertEquals(18, Phone.get("ammo"));
		catchAt(1);
		assertEquals(4, Phone.get("catches"));
		assertEquals(16, Phone.get("ammo"));
	}

	/** Throws a basket level to the left of the shooter, where it stops beside an object of the kind. */
	private static void catchAt(int kind) throws Exception {
		// The object sits just right of the touch at y 233, so the thrown basket stops next to it;
		// 20 frames let the catch be counted.
		Phone.object(kind, 105, 233);
		Phone.touch(100, 233);
		Phone.frames(20);
	}

	@Test
	public void job04PlayThrowsByTouchAndByKeys() throws Exception {
		Phone.play();
		assertEquals(2, GameState.state);
		assertEquals(20, Phone.get("ammo"));
		Phone.touch(10, 100);
		assertEquals(19, Phone.get("ammo"));
		// Holding RIGHT for about 4 frames must leave aimX above 10.
		Phone.display().keyPressed(Phone.RIGHT);
		Phone.frames(4);
		Phone.display().keyReleased(Phone.RIGHT);
		assertTrue(Phone.get("aimX") > 10);
		Phone.frames(10);
		Phone.key(Phone.FIRE);
		assertEquals(18, Phone.get("ammo"));
		int time = Phone.get("timeLeft");
		Phone.frames(40);
		assertTrue(Phone.get("timeLeft") < time);
		boolean falling = false;
		Ball[] balls = (Ball[]) Phone.field("balls");
		for (int i = 0; i < balls.length; i++) {
			// At least one unthrown ball must be above y 400 with a negative vertical speed.
			falling |= !balls[i].thrown && balls[i].position.y < 400 && balls[i].velocity.y < 0;
		}
		assertTrue(falling);
		// a basket listed after the objects still goes once it reaches its point
		for (int i = 0; i < 19; i++) {
			balls[i].position.y = -100;
		}
		Phone.set("frameCounter", 1);
		Phone.touch(150, 233);
		Phone.frames(10);
		assertTrue(balls[19].position.y > 400);
	}

	@Test
	public void job05RoundEndsLostWhenAmmoIsSpentAndWonWhenTheGoalIsMet() throws Exception {
		Phone.play();
		// Throwing every 12 frames spends round 1's 20 ammo; the loop stops once the round leaves
		// play and is capped at 60 throws.
		for (int i = 0; i < 60 && GameState.state == 2; i++) {
			Phone.touch(10, 100);
			Phone.frames(12);
		}
		assertEquals(3, GameState.state);
		// The round is lost one throw past empty, so ammo ends at -1.
		assertEquals(-1, Phone.get("ammo"));
		// Touching the result screen retries the lost round, so round stays 1.
		Phone.touch(120, 250);
		assertEquals(2, GameState.state);
		assertEquals(1, Phone.get("round"));
		Phone.set("catches", 10);
		Phone.timeUp();
		assertEquals(6, GameState.state);
		// Score is 100 per catch plus 100: 10 catches give 1100, and round 2's 15 add 1600.
		assertEquals(1100, Phone.get("totalScore"));
		Phone.touch(120, 250);
		assertEquals(2, Phone.get("round"));
		Phone.set("catches", 15);
		Phone.timeUp();
		assertEquals(1100 + 1600, Phone.get("totalScore"));
	}

	@Test
	public void job05RoundTableAndTheLastRound() throws Exception {
		Phone.play();
		// Goal, time and ammo per round: 10/60/20 in round 1, 15/55/25 in round 2, 30/80/35 in
		// round 7.
		assertRound(1, 10, 60, 20);
		win();
		Phone.key(Phone.FIRE);
		assertRound(2, 15, 55, 25);
		// Time up with no catches loses round 2, and FIRE restarts it with the same values.
		Phone.timeUp();
		assertEquals(3, GameState.state);
		Phone.key(Phone.FIRE);
		assertRound(2, 15, 55, 25);
		// Winning rounds 2 to 6 reaches round 7; winning that and touching the result goes back to
		// the menu.
		for (int round = 2; round < 7; round++) {
			win();
			Phone.key(Phone.FIRE);
		}
		assertRound(7, 30, 80, 35);
		win();
		Phone.touch(120, 250);
		assertEquals(1, GameState.state);
	}

	private static void win() throws Exception {
		Phone.set("catches", Phone.get("catchGoal"));
		Phone.timeUp();
		assertEquals(6, GameState.state);
	}

	private static void assertRound(int round, int goal, int time, int ammo) throws Exception {
		assertEquals(2, GameState.state);
		assertEquals(round, Phone.get("round"));
		assertEquals(goal, Phone.get("catchGoal"));
		// The clock may tick once between start and check, so a delta of 1 is allowed.
		assertEquals(time, Phone.get("timeLeft"), 1);
		assertEquals(ammo, Phone.get("ammo"));
	}

	@Test
	public void job06BestScoreIsSavedInHancatchAndShownInOptions() throws Exception {
		Phone.canvas();
		RecordStore store = RecordStore.openRecordStore("Hancatch", true);
		int records = store.getNumRecords();
		// Phone runs the emulator with in-memory RMS, but earlier tests may have saved scores; the
		// newest record is read as the best so far, or 0 if there is none.
		int stored = records == 0 ? 0 : Integer.parseInt(new String(store.getRecord(records)));
		Phone.play();
		// One catch more than the stored best: with 1100 stored, 12 catches score 1300, that is
		// 1100/100*100 + 200.
		Phone.set("catches", stored / 100 + 1);
		Phone.timeUp();
		int score = stored / 100 * 100 + 200;
		assertEquals(records + 1, store.getNumRecords());
		assertEquals(String.valueOf(score), new String(store.getRecord(records + 1)));
		// A one-catch round scores below the best and must add no record.
		Phone.play();
		Phone.set("catches", 1);
		Phone.timeUp();
		assertEquals(records + 1, store.getNumRecords());
		Phone.menu();
		Phone.touch(50, 340);
		assertEquals(score, Phone.get("bestScore"));
		assertEquals(score, Phone.get("storedBest"));
	}

	@Test
	public void job07PauseByButtonSoftKeyAndDevice() throws Exception {
		Phone.play();
		// The button at (30, 385) toggles pause; while paused, frameCounter stays put over 10
		// frames.
		Phone.touch(30, 385);
		assertEquals(1, Phone.get("paused"));
		int frame = Phone.get("frameCounter");
		Phone.frames(10);
		assertEquals(frame, Phone.get("frameCounter"));
		Phone.touch(30, 385);
		assertEquals(0, Phone.get("paused"));
		Phone.frames(10);
		assertTrue(Phone.get("frameCounter") > frame);
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(1, Phone.get("paused"));
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(0, Phone.get("paused"));
		// The device pausing the MIDlet pauses the game too.
		MIDletBridge.getMIDletAccess().pauseApp();
		assertEquals(1, Phone.get("paused"));
		// Resumes, so later tests start unpaused.
		Phone.key(Phone.LEFT_SOFT);
	}

	@Test
	public void job08BackLeavesRoundResultOptionsAboutAndHelp() throws Exception {
		Phone.play();
		// (215, 385) is the back button; from play it goes to the menu.
		Phone.touch(215, 385);
		assertEquals(1, GameState.state);
		Phone.play();
		Phone.timeUp();
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(1, GameState.state);
		Phone.touch(50, 340);
		// In options, (70, 144) opens state 5 and (165, 149) opens state 7; back by touch or
		// RIGHT_SOFT returns to options, and back again reaches the menu.
		Phone.touch(70, 144);
		Phone.touch(215, 385);
		assertEquals(4, GameState.state);
		Phone.touch(165, 149);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(4, GameState.state);
		Phone.touch(215, 385);
		assertEquals(1, GameState.state);
	}

	@Test
	public void job09OptionsSoundAboutAndHelp() throws Exception {
		Phone.menu();
		Phone.touch(50, 340);
		int mode = Phone.get("soundMode");
		boolean on = GameState.soundOn;
		// (90, 95) switches soundMode between 0 and 1 and flips GameState.soundOn with it.
		Phone.touch(90, 95);
		assertEquals(1 - mode, Phone.get("soundMode"));
		assertEquals(!on, GameState.soundOn);
		Phone.touch(70, 144);
		assertEquals(5, GameState.state);
		Phone.key(Phone.RIGHT_SOFT);
		Phone.touch(165, 149);
		assertEquals(7, GameState.state);
		Phone.key(Phone.RIGHT_SOFT);
		// Keys start on the sound item, so FIRE switches it back.
		Phone.key(Phone.FIRE);
		assertEquals(mode, Phone.get("soundMode"));
		Phone.key(Phone.DOWN);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.RIGHT);
		assertEquals(3, Phone.get("selectedItem"));
		Phone.key(Phone.UP);
		assertEquals(1, Phone.get("selectedItem"));
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(5, GameState.state);
	}

	@Test
	public void job10ThrowAndCatchSoundOnlyWhileSoundIsOn() throws Exception {
		Phone.menu();
		Phone.touch(50, 340);
		// soundMode 0 plays sound, so it is set to 1 first and neither sound may play.
		if (Phone.get("soundMode") == 0) {
			Phone.touch(90, 95);
		}
		GameCanvas canvas = newSounds(Phone.play());
		catchAt(0);
		assertFalse(sounds(canvas.shootSound));
		assertFalse(sounds(canvas.catchSound));
		Phone.menu();
		Phone.touch(50, 340);
		Phone.touch(90, 95);
		newSounds(Phone.play());
		Phone.object(0, 105, 233);
		// No frames are waited here, because sounds() polls for up to a second itself.
		Phone.touch(100, 233);
		assertTrue(sounds(canvas.shootSound));
		assertTrue(sounds(canvas.catchSound));
	}

	/** Whether the Player sounds within a second: the host moves its clip's position only while it plays. */
	private static boolean sounds(Player player) throws InterruptedException {
		long time = 0;
		// 50 polls at 20 ms each, one second in all, until the media time passes 0.
		for (int i = 0; i < 50 && time == 0; i++) {
			Thread.sleep(20);
			time = player.getMediaTime();
		}
		return time > 0;
	}

	/** The host's Player sounds only once, so each check gets new Players of the game's own files. */
	private static GameCanvas newSounds(GameCanvas canvas) throws Exception {
		canvas.shootSound = Manager.createPlayer(canvas.getClass().getResourceAsStream("/sshoot.wav"), "audio/x-wav");
		canvas.catchSound = Manager.createPlayer(canvas.getClass().getResourceAsStream("/sscatch.wav"), "audio/x-wav");
		return canvas;
	}

	@Test
	public void job11ExitEndsTheMidlet() throws Exception {
		Phone.menu();
		// (60, 370) is the menu's Exit; the loop waits up to 300 frames, about 9 s, for the
		// emulator to go back to its Launcher.
		Phone.touch(60, 370);
		for (int i = 0; i < 300 && MIDletBridge.getCurrentMIDlet() instanceof TelmeTia_2; i++) {
			Phone.frames(1);
		}
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		// the device may end it while the start-up ad shows, before the game is made
		new TelmeTia_2().destroyApp(true);
	}
}
