/*
 * Daemon thread that waits up to maximumDuration milliseconds on its own monitor, then calls stop
 * on the Stoppable unless requestStop came first.
 */
package obvatia.diagnostics;

/**
 * Stops a Stoppable after the given number of milliseconds, unless requestStop ends the wait
 * first.
 */
public class Timer extends Thread {
	private final long maximumDuration;
	private final Stoppable stoppable;
	private boolean stopRequested;

	public Timer(long maximumDuration, Stoppable stoppable) {
		super("DiagnosticsTimer");
		setDaemon(true);
		this.maximumDuration = maximumDuration;
		this.stoppable = stoppable;
	}

	@Override
	public void run() {
		long end = System.currentTimeMillis() + maximumDuration;
		synchronized (this) {
			long left;
			// The time left is recomputed after every wake-up, so an early wake-up waits again; a
			// duration of 0 or less skips waiting.
			while (!stopRequested && (left = end - System.currentTimeMillis()) > 0) {
				try {
					wait(left);
				} catch (InterruptedException e) {
					// An interrupt restores the flag and exits without stopping the Stoppable.
					Thread.currentThread().interrupt();
					return;
				}
			}
			if (stopRequested) {
				return;
			}
		}
		// stop runs outside the lock, so requestStop never waits on it.
		stoppable.stop();
	}

	public synchronized void requestStop() {
		stopRequested = true;
		notifyAll();
	}
}
