package obvatia.diagnostics;

/**
 * Something that a Timer stops when its time is up.
 */
public interface Stoppable {

	/**
	 * A Timer calls this on its own thread, not on the thread that started it.
	 */
	void stop();
}
