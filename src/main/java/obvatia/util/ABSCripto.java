package obvatia.util;

import obvatia.exceptions.ServerArchipelException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Passwords that the server must read back in clear (the system user passwords that the REST
 * users log in with, the credentials of the payment service, the password a mobile device sends)
 * are stored and sent encrypted: Base64 of a 12-byte IV followed by the AES/GCM cipher text of the
 * UTF-8 password. The AES key is the server property PasswordKey (Base64 of 16, 24 or 32 bytes).
 */
public class ABSCripto {
	public static final String KEY_PROPERTY = "PasswordKey";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private ABSCripto() {
	}

	/** The password in clear; null stays null. */
	public static String decryptPassword(String encryptedPassword) throws ServerArchipelException {
		if (encryptedPassword == null) {
			return null;
		}
		String key = ServerPropertiesImpl.getInstance().getProperty(KEY_PROPERTY, null);
		// A blank key counts as unset, so that the error names the property instead of failing
		// later inside the cipher.
		if (key == null || key.trim().isEmpty()) {
			throw new ServerArchipelException("The server property " + KEY_PROPERTY + " is not set; stored passwords cannot be read.");
		}
		try {
			byte[] data = Base64.getDecoder().decode(encryptedPassword.trim());
			// At least one byte must follow the 12-byte IV; without it there is no cipher text to
			// decrypt.
			if (data.length <= IV_LENGTH) {
				throw new GeneralSecurityException("encrypted password too short");
			}
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// The first 12 bytes are the IV. GCM checks the 128-bit tag at the end of the cipher
			// text, so a wrong key or an altered value fails in doFinal rather than giving garbled
			// text.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key.trim()), "AES"),
					new GCMParameterSpec(TAG_BITS, Arrays.copyOf(data, IV_LENGTH)));
			byte[] clear = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			return new String(clear, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new ServerArchipelException("The password cannot be decrypted.", e.getMessage());
		}
	}
}
