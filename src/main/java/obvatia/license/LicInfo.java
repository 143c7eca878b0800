/*
 * Loads a licence file as UTF-8 text, parses it as properties and verifies the signature before
 * any entry is read, then builds an immutable licence from those entries. The constructor pulls
 * each entry through the required, number and date helpers, and readPlant builds one PlantInfo per
 * listed plant code. The raw text is kept so two licences can be compared by content, and plants
 * are found by code or ID with a linear scan.
 */
package obvatia.license;

import obvatia.bl.PlantInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The licence of an installation, read from the licence file. The file holds key=value lines
 * and a license.signature line: the SHA256withRSA signature, in Base64, of all the other lines
 * sorted by key as "key=value\n". Only the maker of the product holds the private key; a file
 * whose signature does not verify against the public key below is refused.
 * <pre>
 * license.customer, license.expireDate (yyyy-MM-dd), license.cumulative (Y/N),
 * license.maxConnections, license.maxConnectionsFull, license.singleTaskLicenses,
 * license.fullTaskLicenses, license.plants (plant codes, comma separated), and per plant code:
 * plant.CODE.id, plant.CODE.garmentDispensers, plant.CODE.module.NAME=value,
 * plant.CODE.module.NAME.endDate, plant.CODE.dialog.CODE=full|single, plant.CODE.dialog.CODE.demoEndDate
 * </pre>
 */
public class LicInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Base64 of an X.509-encoded RSA public key; it is decoded again on every verification.
	 */
	private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsQMotcekbM0C1+YHI+0grXegAng0e/XiFFmogILQ8r6je4BsB0nc+xwPmCuWO7yt8SsPNKs4VqYMQIKhZMjq8OXNZBbyNWqxgBQg3VRaZL28wRQLUELkoaMLB9/8NlCcEIIqRdn2VHPIRleIvjX3q4yGQJNFRaA/RxGEOfX98e2RvZITUKHdxie3DbOZ9TsDKXQaIVombS+6Hb4nvKAgusz3ZRFaDcyuNwb6QhdvbKou4CVPpSpf84OveC4QuHeIZBbNPzaFkANIq0J4ee1bUwO4/JY26gp7uULJec3KPndzqje85/JxMzc+Hin9KJl6E+p213b4dd73l/vQTzppkQIDAQAB";
	private static final String SIGNATURE = "license.signature";
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * The whole file text, so isSameContent treats any difference, even in whitespace or comments,
	 * as a different licence.
	 */
	private final String content;
	private final String customerCode;
	private final Date expireDate;
	private final boolean cumulative;
	private final long maxConnections;
	private final long maxConnectionsFull;
	private final long singleTaskLicenses;
	private final long fullTaskLicenses;
	private final List<PlantInfo> plants;

	private LicInfo(String content, Properties props) throws LicenseFileException {
		this.content = content;
		customerCode = required(props, "license.customer");
		expireDate = date("license.expireDate", required(props, "license.expireDate"));
		// Only Y or y gives true; a missing entry defaults to N.
		cumulative = "Y".equalsIgnoreCase(props.getProperty("license.cumulative", "N"));
		maxConnections = number(props, "license.maxConnections");
		maxConnectionsFull = number(props, "license.maxConnectionsFull");
		singleTaskLicenses = number(props, "license.singleTaskLicenses");
		fullTaskLicenses = number(props, "license.fullTaskLicenses");
		List<PlantInfo> plantList = new ArrayList<>();
		// Codes are comma separated and trimmed, so "A, B" gives plants A and B; "A,,B" gives an
		// empty code whose entry plant..id is then required.
		for (String plantCode : required(props, "license.plants").split(",")) {
			plantList.add(readPlant(props, plantCode.trim()));
		}
		plants = Collections.unmodifiableList(plantList);
	}

	/**
	 * Reads and verifies the licence file.
	 *
	 * @throws LicenseFileException when the file cannot be read, is not signed by the maker or
	 *             misses an entry
	 */
	public static LicInfo read(Path licenseFile) throws LicenseFileException {
		String content;
		try {
			// The whole file is read at once; the same string is parsed below and stored in
			// content.
			content = new String(Files.readAllBytes(licenseFile), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new LicenseFileException("Cannot read the licence file " + licenseFile + ": " + e.getMessage());
		}
		Properties props = new Properties();
		try {
			props.load(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
		} catch (IOException | IllegalArgumentException e) {
			throw new LicenseFileException("The licence file " + licenseFile + " is damaged: " + e.getMessage());
		}
		// Verification comes first, so an unsigned or altered file is refused for its signature
		// before any missing or malformed entry is reported.
		verifySignature(props);
		return new LicInfo(content, props);
	}

	private static void verifySignature(Properties props) throws LicenseFileException {
		String signature = props.getProperty(SIGNATURE);
		if (signature == null) {
			throw new LicenseFileException("The licence file is not signed.");
		}
		// A TreeMap sorts the keys, giving the one text the signature covers: entries b=2 and a=1
		// are signed as "a=1\nb=2\n", with values as Properties returns them after escapes are
		// resolved.
		TreeMap<String, String> signed = new TreeMap<>();
		for (String name : props.stringPropertyNames()) {
			if (!SIGNATURE.equals(name)) {
				signed.put(name, props.getProperty(name));
			}
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : signed.entrySet()) {
			text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
		}
		boolean valid;
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(key);
			verifier.update(text.toString().getBytes(StandardCharsets.UTF_8));
			// Bad Base64 in the signature throws IllegalArgumentException, which the catch turns
			// into an invalid signature.
			valid = verifier.verify(Base64.getDecoder().decode(signature.trim()));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			// Any failure to build the key or run the check counts as an invalid signature, so
			// callers only see LicenseFileException.
			valid = false;
		}
		if (!valid) {
			throw new LicenseFileException("The signature of the licence file is not valid.");
		}
	}

	private static PlantInfo readPlant(Properties props, String plantCode) throws LicenseFileException {
		String prefix = "plant." + plantCode + ".";
		Map<String, PlantInfo.Module> modules = new HashMap<>();
		Map<String, PlantInfo.Dialog> dialogs = new HashMap<>();
		for (String name : props.stringPropertyNames()) {
			// Keys ending in .endDate are the optional end dates of other modules and are read
			// with them, not as modules.
			if (name.startsWith(prefix + "module.") && !name.endsWith(".endDate")) {
				String module = name.substring((prefix + "module.").length());
				String endDate = props.getProperty(name + ".endDate");
				// The module value is trimmed; a missing end date gives null, a present one must
				// parse as a date.
				modules.put(module, new PlantInfo.Module(module, props.getProperty(name).trim(), endDate == null ? null : date(name + ".endDate", endDate)));
			} else if (name.startsWith(prefix + "dialog.") && !name.endsWith(".demoEndDate")) {
				String dialog = name.substring((prefix + "dialog.").length());
				String demoEndDate = props.getProperty(name + ".demoEndDate");
				// Only the value single, case ignored, marks a single dialog; any other value
				// means full.
				dialogs.put(dialog, new PlantInfo.Dialog(dialog, "single".equalsIgnoreCase(props.getProperty(name).trim()),
						demoEndDate == null ? null : date(name + ".demoEndDate", demoEndDate)));
			}
		}
		// The plant ID is required; garmentDispensers defaults to 0 when absent but must be a
		// number when present.
		return new PlantInfo(number(props, prefix + "id"), plantCode, modules, dialogs, props.getProperty(prefix + "garmentDispensers") == null ? 0 : number(props, prefix + "garmentDispensers"));
	}

	private static String required(Properties props, String name) throws LicenseFileException {
		String value = props.getProperty(name);
		// A blank value counts as missing; callers get the value trimmed.
		if (value == null || value.trim().isEmpty()) {
			throw new LicenseFileException("The licence file has no " + name + ".");
		}
		return value.trim();
	}

	private static long number(Properties props, String name) throws LicenseFileException {
		try {
			// " 25 " gives 25 after trimming; "25x" or a value beyond the long range becomes the
			// not-a-number error.
			return Long.parseLong(required(props, name));
		} catch (NumberFormatException e) {
			throw new LicenseFileException("The licence entry " + name + " is not a number.");
		}
	}

	private static Date date(String name, String value) throws LicenseFileException {
		try {
			// A new formatter per call, since SimpleDateFormat keeps parse state and is not
			// thread-safe.
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			// Non-lenient parsing refuses a day 31 in a 30-day month instead of rolling it into
			// the next month.
			format.setLenient(false);
			return format.parse(value.trim());
		} catch (ParseException e) {
			throw new LicenseFileException("The licence entry " + name + " is not a date (" + DATE_FORMAT + ").");
		}
	}

	/**
	 * True when the other licence was read from the same file content.
	 */
	public boolean isSameContent(LicInfo other) {
		// A null licence never matches.
		return other != null && content.equals(other.content);
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public boolean isCumulative() {
		return cumulative;
	}

	public long getMaxConnections() {
		return maxConnections;
	}

	public long getMaxConnectionsFull() {
		return maxConnectionsFull;
	}

	public long getSingleTaskLicenses() {
		return singleTaskLicenses;
	}

	public long getFullTaskLicenses() {
		return fullTaskLicenses;
	}

	public List<PlantInfo> getPlants() {
		return plants;
	}

	/**
	 * First plant whose code equals the given one, or null when none does.
	 */
	public PlantInfo getPlant(String plantCode) {
		for (PlantInfo plant : plants) {
			if (plant.getCode().equals(plantCode)) {
				return plant;
			}
		}
		return null;
	}

	/**
	 * First plant with the given numeric ID, or null when none does.
	 */
	public PlantInfo getPlant(long plantID) {
		for (PlantInfo plant : plants) {
			if (plant.getID() == plantID) {
				return plant;
			}
		}
		return null;
	}

	/**
	 * Why a licence file is refused.
	 */
	public static class LicenseFileException extends Exception {
		private static final long serialVersionUID = 1L;

		public LicenseFileException(String message) {
			super(message);
		}
	}
}
