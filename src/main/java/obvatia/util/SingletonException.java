package obvatia.util;

/**
 * A second instance of a class that may exist only once was asked for, or its set-up was given a
 * wrong parameter.
 */
public class SingletonException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Only the message is kept; there is no cause.
	 */
	public SingletonException(String message) {
		super(message);
	}
}
