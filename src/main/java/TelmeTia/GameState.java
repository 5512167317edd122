/*
 * Global mutable flags shared statically: an integer state code and a sound toggle.
 */
package TelmeTia;

public final class GameState {
	public static int state = 0;
	
	public static boolean soundOn = true;
}
