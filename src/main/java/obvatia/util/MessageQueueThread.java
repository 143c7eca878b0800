package obvatia.util;

import obvatia.exceptions.ServerArchipelException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/**
 * A log file written by a thread of its own: callers only queue their lines (add), so that
 * logging never waits for the disk. The file is opened for appending, so a restart continues it.
 */
public class MessageQueueThread extends Thread {
	private static final Logger logger = Logger.getLogger(MessageQueueThread.class);
	/**
	 * A distinct object rather than the interned literal, because run stops only on this exact
	 * instance (==); a caller who queues the text "<end of queue>" gets it written and the thread
	 * keeps running.
	 */
	private static final String END_OF_QUEUE = new String("<end of queue>");

	private final BlockingQueue<String> queue = new LinkedBlockingQueue<String>();
	private final Writer writer;
	private final String fileName;

	/**
	 * Opens (or creates) the log file "logName.log" in the folder and starts the thread.
	 *
	 * @throws ServerArchipelException when the file cannot be opened
	 */
	public MessageQueueThread(String path, String logName) throws ServerArchipelException {
		super("MessageQueueThread-" + logName);
		File file = new File(path, getFileName("", logName));
		this.fileName = file.getPath();
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			writer = new FileEncodingWriter(file, true);
		} catch (IOException e) {
			throw new ServerArchipelException("Cannot create the log file " + fileName + ".", e.getMessage());
		}
		// A daemon thread does not keep the JVM running, so lines still queued when the JVM exits
		// without done are not written.
		setDaemon(true);
		start();
	}

	/** The name of a log file: "ServerErrorLog" gives "ServerErrorLog.log". */
	static String getFileName(String prefix, String logName) {
		return (prefix == null ? "" : prefix) + logName + ".log";
	}

	/** Queues a line, written as it is. */
	public void add(String message) {
		// LinkedBlockingQueue rejects null, so a null message is queued as the text "null" instead
		// of throwing.
		queue.add(String.valueOf(message));
	}

	/** Queues an error: the user, the message, the details and the stack trace of the throwable. */
	public void add(String userName, String message, String details, Throwable thr) {
		queue.add(formatException(true, true, true, userName, message, details, thr));
	}

	/** Writes what is queued and ends the thread; later lines are not written. */
	public void done() {
		// The marker goes behind the lines already queued, so those are written first. Lines added
		// after it stay in the queue and are never taken.
		queue.add(END_OF_QUEUE);
	}

	@Override
	public void run() {
		try {
			while (true) {
				String line = queue.take();
				if (line == END_OF_QUEUE) {
					break;
				}
				writer.write(line);
				writer.write(System.lineSeparator());
				// Flushes only once the queue is drained, so a burst of lines costs one flush. The
				// last line of a burst still reaches the disk before the thread waits again.
				if (queue.isEmpty()) {
					writer.flush();
				}
			}
		} catch (InterruptedException e) {
			// Keeps the interrupt visible. The lines still queued are not written, and the file is
			// closed in finally.
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			// After a failed write the thread ends and closes the file. add still accepts lines,
			// but nothing writes them any more.
			logger.error("Cannot write the log file " + fileName + ": " + e.getMessage());
		} finally {
			try {
				writer.close();
			} catch (IOException e) {
				logger.error("Cannot close the log file " + fileName + ": " + e.getMessage());
			}
		}
	}

	/** As formatException with the parts on lines of their own. */
	public static String formatException(boolean addTimestamp, boolean addThreadName, boolean addStackTrace, String userName,
			String message, String details, Throwable thr) {
		return formatException(addTimestamp, addThreadName, addStackTrace, userName, message, details, thr, true);
	}

	/**
	 * The text of an error for a log: [time] [thread] user: message, details and stack trace.
	 *
	 * @param multiLine false puts all of it on one line (for the database log)
	 */
	public static String formatException(boolean addTimestamp, boolean addThreadName, boolean addStackTrace, String userName,
			String message, String details, Throwable thr, boolean multiLine) {
		String separator = multiLine ? System.lineSeparator() : " ";
		StringBuilder sb = new StringBuilder();
		if (addTimestamp) {
			sb.append(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date())).append(' ');
		}
		if (addThreadName) {
			sb.append('[').append(Thread.currentThread().getName()).append("] ");
		}
		// A null or blank user name leaves out the "user: " part.
		if (userName != null && userName.trim().length() > 0) {
			sb.append(userName.trim()).append(": ");
		}
		sb.append(message == null ? "" : message.trim());
		if (details != null && details.trim().length() > 0) {
			sb.append(separator).append(details.trim());
		}
		if (addStackTrace && thr != null) {
			StringWriter sw = new StringWriter();
			thr.printStackTrace(new PrintWriter(sw));
			// The one-line form replaces the trace's line breaks and tabs with " | ".
			sb.append(separator).append(multiLine ? sw.toString() : ABSStringUtils.replaceLineBreaksTabs(sw.toString(), " | "));
		}
		return sb.toString();
	}
}
