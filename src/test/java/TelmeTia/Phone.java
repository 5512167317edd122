package TelmeTia;

import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts TelmeTia once per JVM in MicroEmulator's headless device, as the phone starts it,
 * and plays it by touches and keys.
 */
final class Phone {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/**
	 * Headless.main starts a whole device, so the first call starts it once and every test class
	 * then shares it.
	 */
	private static boolean started;

	static synchronized GameCanvas canvas() throws InterruptedException {
		if (!started) {
			started = true;
			// The system class loader lets the tests read the same GameState statics the game
			// sets. The memory RMS keeps records for this JVM only. 240 by 400 is the screen the
			// touch points are laid out for.
			Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "400", "TelmeTia.TelmeTia_2"});
		}
		// Waits up to 100 frames, 3 seconds, for the game's canvas to become current.
		for (int i = 0; i < 100 && !(display().getCurrent() instanceof GameCanvas); i++) {
			frames(1);
		}
		return (GameCanvas) display().getCurrent();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** The main menu, reached with the right soft key from wherever the game is, once the ad screen is up. */
	static GameCanvas menu() throws Exception {
		GameCanvas canvas = canvas();
		waitField("loadState", 8);
		// Up to 10 right soft key presses back out of any screen into the menu.
		for (int i = 0; i < 10 && GameState.state != 1; i++) {
			key(RIGHT_SOFT);
		}
		return canvas;
	}

	/** A new round from the main menu's Play, ready to throw. */
	static GameCanvas play() throws Exception {
		GameCanvas canvas = menu();
		touch(50, 310);
		frames(15);
		return canvas;
	}

	static void touch(int x, int y) throws InterruptedException {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		// Two frames give the game loop time to handle the event before the caller checks
		// anything.
		frames(2);
	}

	static void key(int keyCode) throws InterruptedException {
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		frames(2);
	}

	/** Waits about as long as the game loop takes for n frames. */
	static void frames(int n) throws InterruptedException {
		Thread.sleep(n * 30L);
	}

	static boolean waitState(int state) throws InterruptedException {
		for (int i = 0; i < 400 && GameState.state != state; i++) {
			Thread.sleep(30);
		}
		return GameState.state == state;
	}

	static boolean waitField(String name, int value) throws Exception {
		for (int i = 0; i < 400 && get(name) != value; i++) {
			Thread.sleep(30);
		}
		return get(name) == value;
	}

	/** Lets the clock run out, as waiting would, and waits for the round's end. */
	static void timeUp() throws Exception {
		// timeLeft is set to 0 every frame until the round leaves play, for up to 100 frames.
		for (int i = 0; i < 100 && GameState.state == 2; i++) {
			set("timeLeft", 0);
			frames(1);
		}
	}

	private static Field declared(String name) throws Exception {
		Field field = GameCanvas.class.getDeclaredField(name);
		// The fields read are GameCanvas's own and need opening for reflection.
		field.setAccessible(true);
		return field;
	}

	static Object field(String name) throws Exception {
		return declared(name).get(canvas());
	}

	static int get(String name) throws Exception {
		return ((Integer) field(name)).intValue();
	}

	/** Stands for what play reaches by chance or by waiting: the catches, the clock. */
	static void set(String name, int value) throws Exception {
		declared(name).setInt(canvas(), value);
	}

	/** Puts a still object of the kind at (x, y), standing for one that falls under a basket by chance. */
	static void object(int kind, int x, int y) throws Exception {
		// The last ball, balls[19], stands in as the object.
		Ball ball = ((Ball[]) field("balls"))[19];
		ball.reset(x, y, 7, 0, 0, null, false, kind);
		// With a speed of 0 the object stays where it is put.
		ball.launch(0, false, x, y);
	}
}
