package obvatia.dal.session;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders update script files ("Script_<version>.<number>.sql") in the order they must run: by
 * version, then by number.
 */
public class FileComparator implements Comparator<File>, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(File first, File second) {
		// Both names are parsed on every comparison; a name whose number isn't numeric throws.
		return new DTOSqlScript(first.getName()).compareTo(new DTOSqlScript(second.getName()));
	}
}
