package obvatia.bl.scan;

/**
 * Reading the lines of a shuttle import file: fields separated by semicolons, counted from 0.
 */
public final class ImportShuttleProcessServerUtils {

	private static final String SEPARATOR = ";";

	private ImportShuttleProcessServerUtils() {
	}

	/** The field of the line at the index, without surrounding blanks; null when the line has no such field. */
	public static String extractField(int index, String line) {
		if (line == null)
			return null;
		// Limit -1 keeps trailing empty fields: "a;b;" splits into three fields, so index 2 is not
		// null.
		String[] fields = line.split(SEPARATOR, -1);
		// A negative index is not caught and throws.
		return index < fields.length ? fields[index].trim() : null;
	}
}
