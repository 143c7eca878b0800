package obvatia.spring.security;

import java.security.SecureRandom;
import java.util.Base64;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The signing settings of the REST gateway's tokens: HMAC with SHA-512 and a secret that the
 * gateway fetches from this server. The secret is the setting abs.jwt.secret; without it the
 * server draws a new random secret at each start.
 */
@Component
public class JwtTokenUtil {
	public static final String ALGORITHM = "HS512";

	private final String secret;

	/**
	 * The default after the colon is empty, so a missing setting gives a random secret rather than
	 * a startup failure.
	 */
	public JwtTokenUtil(@Value("${abs.jwt.secret:}") String configuredSecret) {
		if (configuredSecret == null || configuredSecret.isEmpty()) {
			// 64 bytes are 512 bits, the output size of SHA-512. Base64 turns them into 88
			// characters.
			byte[] random = new byte[64];
			new SecureRandom().nextBytes(random);
			// A new secret at each start means tokens signed with the old secret no longer verify
			// after a restart.
			secret = Base64.getEncoder().encodeToString(random);
		} else {
			secret = configuredSecret;
		}
	}

	public String getSecret() {
		return secret;
	}
}
