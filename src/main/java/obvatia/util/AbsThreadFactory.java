package obvatia.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates the threads of the server with a name that tells what they do ("name-1", "name-2" ...),
 * so that they can be told apart in thread dumps and logs.
 */
public class AbsThreadFactory implements ThreadFactory {
	private final String name;
	private final boolean daemon;
	private final AtomicInteger threadNumber = new AtomicInteger(1);

	public AbsThreadFactory(String name) {
		this(name, false);
	}

	/** @param daemon true makes threads that do not keep the server process alive */
	public AbsThreadFactory(String name, boolean daemon) {
		this.name = name;
		this.daemon = daemon;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, getNextThreadNamePrefix());
		thread.setDaemon(daemon);
		return thread;
	}

	/** The name that the next thread takes ("name-N"); N counts on, so each call gives a new name. */
	public String getNextThreadNamePrefix() {
		return name + "-" + threadNumber.getAndIncrement();
	}
}
