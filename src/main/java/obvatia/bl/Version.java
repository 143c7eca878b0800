package obvatia.bl;

import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.MobileAppCode;
import obvatia.server.ServerVersionCheckMgr;
import obvatia.util.MessageQueueThread;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;

/**
 * Reads the versions of the server parts. A jar carries its version in its manifest:
 * Implementation-Version ("8.3.12"), optionally Implementation-Build (the build hash) and
 * Patch-Version ("8.3.12.P2") when a patch is applied. The database keeps its version in the
 * column names of ABSSOLUTEDBVERSION (MAJOR_8, MINOR_3, MICRO_12, PATCH_2). Classes that are
 * not run from a jar have no version; the -version argument then gives the server version.
 */
public class Version {
	private static final Logger log = Logger.getLogger(Version.class);

	/** Component code of the SNMP agent, as ServerVersionCheckMgr asks for it. */
	private static final int SNMP_AGENT = 13;
	private static final String SNMP_AGENT_CLASS = "obvatia.snmp.SnmpUtilsBasic";
	private static final String RESOURCES_BUNDLE = "ServerMessages_Res.properties";

	/**
	 * Created on first call to getInstance and kept for the life of the class loader.
	 */
	private static Version instance;

	private Version() {
	}

	/**
	 * Synchronized so two threads calling at the same time cannot create two instances.
	 */
	public static synchronized Version getInstance() {
		if (instance == null) {
			instance = new Version();
		}
		return instance;
	}

	/**
	 * Parses "8.3.12", "8.3.12.P2" or "8.3.12.P2 (hash)"; null for null.
	 */
	public static VersionDto parse(String text) {
		if (text == null) {
			return null;
		}
		String hash = null;
		String numbers = text.trim();
		// The text is trimmed first, so a blank found here separates the numbers from the hash.
		int blank = numbers.indexOf(' ');
		if (blank > 0) {
			// "8.3.12.P2 (abc)" gives the hash "abc" and the numbers "8.3.12.P2".
			hash = numbers.substring(blank + 1).replace("(", "").replace(")", "").trim();
			numbers = numbers.substring(0, blank);
		}
		// Parts after the fourth are ignored; "8.3" throws.
		String[] parts = numbers.split("\\.");
		if (parts.length < 3) {
			throw new IllegalArgumentException("Invalid version " + text + ", expected major.minor.micro");
		}
		// Parsed only to reject non-numbers. The strings are kept as given, so "08" stays "08".
		// NumberFormatException is an IllegalArgumentException, which readManifestVersions
		// catches.
		for (int i = 0; i < 3; i++) {
			Integer.parseInt(parts[i]);
		}
		// "8.3.12.p2" gives the patch "P2".
		return new VersionDto(parts[0], parts[1], parts[2], parts.length > 3 ? parts[3].toUpperCase() : null, hash);
	}

	/**
	 * The version given with the -version argument, or null.
	 */
	public VersionDto getVersionManualArgument() {
		return parse(ServerConfig.getManualAbsVersion());
	}

	/**
	 * Base version first, then the patch version when the jar has one.
	 */
	public List<VersionDto> fillServerVersion(MessageQueueThread errorLog, VersionEnum part) throws ServerArchipelException {
		// Null means the class is missing, not in a jar, or its jar has no usable manifest.
		List<VersionDto> versions = readJarVersions(errorLog, part.getClassToInstantiate());
		if (versions == null) {
			throw new ServerArchipelException("No version found for " + part + " (" + part.getClassToInstantiate()
					+ "): it is not run from a versioned jar. Start the server with -version <major.minor.micro>.", "");
		}
		return versions;
	}

	/**
	 * The version of the jar holding the resource bundles, or null when they do not come from a
	 * versioned jar.
	 */
	public VersionDto fillResourcesVersion(MessageQueueThread errorLog) {
		URL url = Version.class.getClassLoader().getResource(RESOURCES_BUNDLE);
		// A jar resource URL looks like "jar:file:/a/b.jar!/ServerMessages_Res.properties". Its
		// path, cut before "!/", is the file URI of the jar.
		if (url == null || !"jar".equals(url.getProtocol())) {
			errorLog.add("Resources version: " + RESOURCES_BUNDLE + " is not loaded from a jar.");
			return null;
		}
		String path = url.getPath();
		List<VersionDto> versions;
		try {
			versions = readManifestVersions(errorLog, new File(new URI(path.substring(0, path.indexOf("!/")))).getPath());
		} catch (URISyntaxException e) {
			errorLog.add("Resources version: cannot locate the jar of " + url);
			return null;
		}
		// Only the base version; a Patch-Version in that jar is not returned.
		return versions == null ? null : versions.get(0);
	}

	/**
	 * The versions of another installed component, or null when it is not installed from a
	 * versioned jar.
	 */
	public List<VersionDto> fillVersion(MessageQueueThread errorLog, int component) {
		// Only the SNMP agent can be looked up; any other code is logged and gives null.
		if (component != SNMP_AGENT) {
			errorLog.add("Unknown component " + component + " for the version check.");
			return null;
		}
		return readJarVersions(errorLog, SNMP_AGENT_CLASS);
	}

	private List<VersionDto> readJarVersions(MessageQueueThread errorLog, String className) {
		try {
			// initialize is false, so the class's static initializers do not run just to find its
			// jar.
			Class<?> cls = Class.forName(className, false, Version.class.getClassLoader());
			URL location = cls.getProtectionDomain().getCodeSource().getLocation();
			// A class loaded from a directory has no manifest version.
			if (location == null || !location.getPath().endsWith(".jar")) {
				return null;
			}
			return readManifestVersions(errorLog, new File(location.toURI()).getPath());
		} catch (ClassNotFoundException e) {
			// A missing class means the part is not installed, so nothing is logged.
			return null;
		} catch (Exception e) {
			errorLog.add("Cannot read the version of " + className + ": " + e);
			return null;
		}
	}

	private List<VersionDto> readManifestVersions(MessageQueueThread errorLog, String jarFileName) {
		try (JarFile jar = new JarFile(jarFileName)) {
			Manifest manifest = jar.getManifest();
			if (manifest == null) {
				return null;
			}
			Attributes attributes = manifest.getMainAttributes();
			VersionDto base = parse(attributes.getValue("Implementation-Version"));
			if (base == null) {
				return null;
			}
			// This replaces any hash written in Implementation-Version with Implementation-Build,
			// which may be null.
			base.setHash(attributes.getValue("Implementation-Build"));
			List<VersionDto> versions = new ArrayList<>();
			versions.add(base);
			VersionDto patch = parse(attributes.getValue("Patch-Version"));
			if (patch != null) {
				// The patch entry takes the base hash so that compareVersions checks the hash on
				// both entries.
				patch.setHash(base.getHash());
				versions.add(patch);
			}
			return versions;
		} catch (IOException | IllegalArgumentException e) {
			errorLog.add("Cannot read the manifest of " + jarFileName + ": " + e);
			return null;
		}
	}

	/**
	 * The column names MAJOR_8, MINOR_3, MICRO_12 and the optional PATCH_2 give 8.3.12.P2.
	 */
	public void setDBVersion(VersionDto dbVersion, String majorColumn, String minorColumn, String microColumn, String patchColumn) {
		// MAJOR_08 gives "8": the text after the last underscore, read as a number. A name without
		// an underscore is parsed whole and throws unless it is all digits.
		dbVersion.setMajor(numberOf(majorColumn));
		dbVersion.setMinor(numberOf(minorColumn));
		dbVersion.setMicro(numberOf(microColumn));
		// A null patch column means unpatched; PATCH_2 gives "P2".
		dbVersion.setPatchNo(patchColumn == null ? null : "P" + numberOf(patchColumn));
	}

	private static String numberOf(String columnName) {
		return String.valueOf(Integer.parseInt(columnName.substring(columnName.lastIndexOf('_') + 1)));
	}

	/**
	 * "19.3.0.0.0" gives major 19, minor 3, micro 0.
	 */
	public void setOracleVersion(VersionDto oracleVersion, String version) {
		// Missing minor or micro parts become "0". Parts are not checked as numbers here.
		String[] parts = version.trim().split("\\.");
		oracleVersion.setMajor(parts[0]);
		oracleVersion.setMinor(parts.length > 1 ? parts[1] : "0");
		oracleVersion.setMicro(parts.length > 2 ? parts[2] : "0");
	}

	/**
	 * A base entry and its patch entry must belong to the same version.
	 */
	public static boolean compareBaseAndPatchVersions(List<VersionDto> versions) {
		// A list of fewer than two entries passes; entries after the second are ignored.
		return versions.size() < 2 || versions.get(1).isVersionCompatibleTo(versions.get(0));
	}

	/**
	 * Both lists must hold the same entries (base, and patch when present), compatible one by one
	 * and, unless noRevision is set, with equal patches and hashes where both have one.
	 */
	public static boolean compareVersions(List<VersionDto> versions, List<VersionDto> others, boolean noRevision) {
		// A patched list (two entries) never matches an unpatched one, even with noRevision.
		if (versions.size() != others.size()) {
			return false;
		}
		for (int i = 0; i < versions.size(); i++) {
			VersionDto version = versions.get(i);
			VersionDto other = others.get(i);
			if (!version.isVersionCompatibleTo(other)) {
				return false;
			}
			// Patch numbers compare ignoring case. A hash missing on either side does not cause a
			// mismatch.
			if (!noRevision && (version.isPatched() != other.isPatched() || (version.isPatched() && !version.getPatchNo().equalsIgnoreCase(other.getPatchNo()))
					|| (version.getHash() != null && other.getHash() != null && !version.getHash().equals(other.getHash())))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A mobile app works with the server of the same major and minor version.
	 */
	public static boolean isAndroidAppVersionCompatible(MobileAppCode app, String appVersion) {
		// The bean may be absent, for example before the version check has run; the app is then
		// refused.
		ServerVersionCheckMgr versionCheckMgr = Main.getBean(ServerVersionCheckMgr.class);
		VersionDto serverVersion = versionCheckMgr == null ? null : versionCheckMgr.getServerVer();
		if (serverVersion == null || appVersion == null) {
			log.warn("Cannot check app " + app + " version " + appVersion + " against server version " + serverVersion);
			return false;
		}
		// App "8.3.5" works with server 8.3.12, because only major and minor are compared; "8"
		// alone is refused.
		String[] parts = appVersion.trim().split("\\.");
		boolean compatible;
		try {
			compatible = parts.length >= 2 && Integer.parseInt(parts[0]) == Integer.parseInt(serverVersion.getMajor())
					&& Integer.parseInt(parts[1]) == Integer.parseInt(serverVersion.getMinor());
		} catch (NumberFormatException e) {
			compatible = false;
		}
		if (!compatible) {
			log.warn("App " + app + " version " + appVersion + " does not work with server version " + serverVersion.toString(false, false));
		}
		return compatible;
	}
}
