package obvatia.util;

/**
 * The ABSEncryption of a password encryption as the user records name it: "SHA512", or none (null
 * or empty) for passwords stored as they are.
 */
public class ABSEncryptionFactory {

	public ABSEncryption getABSEncryption(String encryption) {
		if (encryption == null || encryption.trim().isEmpty()) {
			return new ABSEncryption(null);
		}
		// The name is trimmed and matched ignoring case. Any other name throws rather than falling
		// back to clear text.
		if ("SHA512".equalsIgnoreCase(encryption.trim())) {
			return new ABSEncryption("SHA-512");
		}
		throw new IllegalArgumentException("Unknown password encryption " + encryption);
	}
}
