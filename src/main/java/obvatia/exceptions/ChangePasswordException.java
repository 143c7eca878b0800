package obvatia.exceptions;

/**
 * The user must or may change his password at login. The message is the reason: 1 the password
 * expires soon (in the number of expiration days), 7 the user is forced to change it, 8 the
 * password has expired.
 */
public class ChangePasswordException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * 0 until set; it only has a meaning for reason 1.
	 */
	private int numberOfExpirationDays;

	public ChangePasswordException(int reason) {
		// The reason number becomes the message text; for example, reason 7 is passed on as "7".
		super(String.valueOf(reason));
	}

	public void setNumberOfExpirationDays(int numberOfExpirationDays) {
		this.numberOfExpirationDays = numberOfExpirationDays;
	}
}
