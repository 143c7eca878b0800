/*
 * Splits an update script's file name into prefix, version and number once, in the constructor,
 * and orders two scripts by their version parts compared as numbers, then by number;
 * FileComparator sorts script files with it.
 */
package obvatia.dal.session;

/**
 * The parts of an update script's file name, prefix + version + "." + two-digit number + ".sql",
 * e.g. Script_10.2.3.05.sql: prefix "Script_", version "10.2.3", number 5.
 */
public class DTOSqlScript {

	private final String scriptPrefix;
	private final String scriptVersion;
	private final int scriptNumber;

	public DTOSqlScript(String scriptName) {
		String name = scriptName.toLowerCase().endsWith(".sql") ? scriptName.substring(0, scriptName.length() - 4) : scriptName;
		int numberStart = name.lastIndexOf('.');
		int versionStart = name.lastIndexOf('_', numberStart < 0 ? name.length() : numberStart) + 1;
		this.scriptPrefix = name.substring(0, versionStart);
		// With no dot after the prefix (numberStart below versionStart), the whole rest is the
		// version and the number is 0; a number part that isn't an integer makes parseInt throw
		// NumberFormatException.
		this.scriptVersion = numberStart < versionStart ? name.substring(versionStart) : name.substring(versionStart, numberStart);
		this.scriptNumber = numberStart < versionStart ? 0 : Integer.parseInt(name.substring(numberStart + 1));
	}

	public String getScriptPrefix() {
		return scriptPrefix;
	}

	public String getScriptVersion() {
		return scriptVersion;
	}

	public int getScriptNumber() {
		return scriptNumber;
	}

	/**
	 * Orders scripts by version, compared part by part as numbers, then by script number.
	 */
	public int compareTo(DTOSqlScript other) {
		String[] parts = scriptVersion.split("\\.");
		String[] otherParts = other.scriptVersion.split("\\.");
		for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
			int result = Long.compare(versionPart(parts, i), versionPart(otherParts, i));
			if (result != 0) {
				return result;
			}
		}
		return Integer.compare(scriptNumber, other.scriptNumber);
	}

	private static long versionPart(String[] parts, int index) {
		if (index >= parts.length) {
			// A missing part counts as -1, below any present part, so version 10.2 sorts before
			// 10.2.0.
			return -1;
		}
		// Non-digits are dropped, so "3b" compares as 3, and a part with no digits counts as 0.
		String digits = parts[index].replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}
}
