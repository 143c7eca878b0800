package obvatia.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * How a password is stored: as a hash (SHA512: the hex SHA-512 of the password, salted with the ID
 * of its user where there is one) or, for old accounts without an encryption, as it is. A login
 * hashes the given password the same way and compares.
 */
public class ABSEncryption {
	private final String algorithm;

	/** @param algorithm a MessageDigest algorithm such as "SHA-512", or null to store passwords as they are */
	ABSEncryption(String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * The stored form of the password.
	 *
	 * @param userID the user that the password belongs to, the salt; -1 for none
	 */
	public String encrypt(String password, long userID) throws NoSuchAlgorithmException {
		if (algorithm == null) {
			// Without an algorithm the stored form is the password itself, and verify compares
			// clear texts.
			return password;
		}
		MessageDigest digest = MessageDigest.getInstance(algorithm);
		// The user ID goes in first as decimal text, so user 42 hashes "42" followed by the
		// password. Any negative ID means no salt.
		if (userID >= 0) {
			digest.update(Long.toString(userID).getBytes(StandardCharsets.UTF_8));
		}
		byte[] hash = digest.digest(password.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Two lowercase hex digits per byte: 128 characters for SHA-512.
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	/** True when the password gives the stored form. */
	public boolean verify(String password, String storedPassword, long userID) throws NoSuchAlgorithmException {
		if (password == null || storedPassword == null) {
			return false;
		}
		String encrypted = encrypt(password, userID);
		// isEqual takes time that does not depend on where the bytes differ. The match is exact,
		// so a stored hash must be lowercase hex.
		return MessageDigest.isEqual(encrypted.getBytes(StandardCharsets.UTF_8), storedPassword.getBytes(StandardCharsets.UTF_8));
	}
}
