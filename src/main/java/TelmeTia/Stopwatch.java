package TelmeTia;

public final class Stopwatch {

	private long elapsed; // The elapsed time
	private long startTime; // The begin of the timer
	
	// Start the timer
	public final void start() {
		startTime = System.currentTimeMillis();
	}
	
	// Get the elapsed time in seconds
	public final int elapsedSeconds() {
		elapsed = System.currentTimeMillis() - startTime;
		return (int) (elapsed / 1000);
	}
}
