/*
 * Writes three licence files to a temp directory and checks that LicInfo.read refuses each one
 * with a LicenseFileException whose message names the reason. The first has no license.signature
 * line. The second is signed with a freshly generated RSA key that is not the maker's. The third
 * is changed after signing, so the signature covers different content. Signatures use
 * SHA256withRSA over the UTF-8 bytes of CONTENT.
 */
package obvatia.license;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence file is refused unless the maker signed it: unsigned, signed with another key, or
 * changed after signing.
 */
class LicInfoTest {

	/**
	 * Each property ends in a newline, so the appended signature line starts on a line of its own.
	 */
	private static final String CONTENT = "license.customer=ABC\n" + "license.expireDate=2099-12-31\n" + "license.fullTaskLicenses=10\n"
			+ "license.maxConnections=20\n" + "license.maxConnectionsFull=10\n" + "license.plants=P1\n"
			+ "license.singleTaskLicenses=10\n" + "plant.P1.id=1\n";

	@Test
	void refusesLicenceFilesNotSignedByTheMaker(@TempDir Path dir) throws Exception {
		Path unsigned = dir.resolve("unsigned.lic");
		Files.write(unsigned, CONTENT.getBytes(StandardCharsets.UTF_8));
		assertRefused(unsigned, "not signed");

		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		// A new 2048-bit key pair is generated on each run, so it can never be the maker's key.
		KeyPair otherKey = generator.generateKeyPair();
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(otherKey.getPrivate());
		signer.update(CONTENT.getBytes(StandardCharsets.UTF_8));
		String signature = Base64.getEncoder().encodeToString(signer.sign());

		Path otherSigner = dir.resolve("other.lic");
		Files.write(otherSigner, (CONTENT + "license.signature=" + signature + "\n").getBytes(StandardCharsets.UTF_8));
		assertRefused(otherSigner, "signature");

		Path changed = dir.resolve("changed.lic");
		// Only the maxConnections value changes, while the signature is still the one made over
		// the unchanged CONTENT.
		Files.write(changed, (CONTENT.replace("maxConnections=20", "maxConnections=2000") + "license.signature=" + signature + "\n").getBytes(StandardCharsets.UTF_8));
		assertRefused(changed, "signature");
	}

	private static void assertRefused(Path file, String reason) {
		LicInfo.LicenseFileException refused = assertThrows(LicInfo.LicenseFileException.class, () -> LicInfo.read(file));
		// The actual message is passed as the failure text, so a wrong reason shows up in the
		// report.
		assertTrue(refused.getMessage().contains(reason), refused.getMessage());
	}
}
