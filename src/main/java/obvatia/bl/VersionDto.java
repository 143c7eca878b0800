package obvatia.bl;

import java.io.Serializable;

/**
 * A version of a server part: major, minor and micro number, an optional patch ("P2") and an
 * optional build hash. Two versions are compatible when major, minor and micro agree.
 */
public class VersionDto implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Numbers are kept as strings but compared numerically, so "08" and "8" agree.
	 */
	private String major;
	private String minor;
	private String micro;
	private String patchNo;
	private String hash;

	public VersionDto() {
	}

	public VersionDto(String major, String minor, String micro, String patchNo, String hash) {
		this.major = major;
		this.minor = minor;
		this.micro = micro;
		this.patchNo = patchNo;
		this.hash = hash;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	public String getMicro() {
		return micro;
	}

	public void setMicro(String micro) {
		this.micro = micro;
	}

	public String getPatchNo() {
		return patchNo;
	}

	public void setPatchNo(String patchNo) {
		this.patchNo = patchNo;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public boolean isPatched() {
		// An empty patch string counts as unpatched.
		return patchNo != null && !patchNo.isEmpty();
	}

	public boolean isVersionCompatibleTo(VersionDto other) {
		// Patch and hash are not part of compatibility; 8.3.12.P2 is compatible with 8.3.12.
		return other != null && same(major, other.major) && same(minor, other.minor) && same(micro, other.micro);
	}

	private static boolean same(String a, String b) {
		// Two nulls agree and one null does not. A non-numeric value throws NumberFormatException.
		return a == null ? b == null : (b != null && Integer.parseInt(a) == Integer.parseInt(b));
	}

	/**
	 * The version as the SQL script names carry it, each number two digits wide: 8.3.12 gives
	 * "08.03.12".
	 */
	public String getVersionForDBScripts() {
		return pad(major) + "." + pad(minor) + "." + pad(micro);
	}

	private static String pad(String number) {
		// Only one-digit numbers are padded; "123" stays "123".
		return number != null && number.length() < 2 ? "0" + number : number;
	}

	public String toString(boolean withPatch, boolean addHash) {
		return toString(withPatch, addHash, false);
	}

	/**
	 * "8.3.12", with the patch "8.3.12.P2" and with the hash "8.3.12 (hash)"; a short hash keeps
	 * its first seven characters.
	 */
	public String toString(boolean withPatch, boolean addHash, boolean shortHash) {
		StringBuilder sb = new StringBuilder();
		sb.append(major).append('.').append(minor).append('.').append(micro);
		if (withPatch && isPatched()) {
			sb.append('.').append(patchNo);
		}
		if (addHash && hash != null) {
			// A hash of seven characters or fewer is shown whole.
			sb.append(" (").append(shortHash && hash.length() > 7 ? hash.substring(0, 7) : hash).append(')');
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return toString(true, true, false);
	}
}
