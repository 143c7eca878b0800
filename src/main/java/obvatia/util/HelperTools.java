package obvatia.util;

import java.io.File;

/**
 * Small file helpers of the processes.
 */
public class HelperTools {
	private HelperTools() {
	}

	/** Creates the folder and its parents where they are missing; false when it could not be created. */
	public static boolean makeFolder(String folderName) {
		File folder = new File(folderName);
		return folder.isDirectory() || folder.mkdirs();
	}
}
