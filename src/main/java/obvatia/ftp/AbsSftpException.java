package obvatia.ftp;

/**
 * An SFTP server could not be reached, refused the login or refused the SFTP channel. The message
 * tells which.
 */
public class AbsSftpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The JSch error stays as the cause; the message names user, host and port.
	 */
	public AbsSftpException(String message, Throwable cause) {
		super(message, cause);
	}
}
