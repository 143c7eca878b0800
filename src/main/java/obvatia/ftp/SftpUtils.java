package obvatia.ftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.nio.charset.StandardCharsets;

/**
 * SFTP through JSch.
 */
public final class SftpUtils {

	/**
	 * Applies to the login and to the channel separately, so one test can take up to 60 seconds.
	 */
	private static final int TIMEOUT_MILLIS = 30000;

	private SftpUtils() {
	}

	/**
	 * Logs in to the SFTP server with the password, opens the SFTP channel and reads the home
	 * folder, then closes both. The check takes no known host list, so the server's host key is
	 * taken as it comes.
	 */
	public static void testConnection(String host, int port, String userName, String password) throws AbsSftpException {
		Session session = null;
		ChannelSftp channel = null;
		try {
			session = new JSch().getSession(userName, host, port);
			// A null password is not passed to JSch as null.
			session.setPassword((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
			session.setConfig("StrictHostKeyChecking", "no");
			session.setConfig("PreferredAuthentications", "password,keyboard-interactive");
			session.connect(TIMEOUT_MILLIS);
			channel = (ChannelSftp) session.openChannel("sftp");
			channel.connect(TIMEOUT_MILLIS);
			// Reading the home folder proves that the channel works, not only that it opened.
			channel.pwd();
		} catch (JSchException | SftpException e) {
			throw new AbsSftpException("SFTP connection to " + userName + "@" + host + ":" + port + " failed: "
					+ e.getMessage(), e);
		} finally {
			// Closed whatever the outcome, channel before session; either is still null when an
			// earlier step failed.
			if (channel != null) {
				channel.disconnect();
			}
			if (session != null) {
				session.disconnect();
			}
		}
	}
}
