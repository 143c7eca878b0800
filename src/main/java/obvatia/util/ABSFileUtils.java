package obvatia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Files and folders of the server: checks, temporary report names, zips, and the log4j copy of
 * the log messages.
 */
public class ABSFileUtils {
	/** Extension of a report file that is still being written; it becomes ".TXT" when done. */
	public static final String TEMP_EXTENSION = ".~~~";

	private ABSFileUtils() {
	}

	/** @throws FileNotFoundException when the folder does not exist (or is a file) */
	public static void checkFolderExists(String folderName) throws FileNotFoundException {
		// A null name, a missing path and a path naming a file all throw.
		if (folderName == null || !new File(folderName).isDirectory()) {
			throw new FileNotFoundException("Folder " + folderName + " does not exist.");
		}
	}

	/** Deletes the file; a missing file is no error. */
	public static void deleteFileIfExists(String fileName) {
		if (fileName == null) {
			return;
		}
		try {
			// Other I/O failures, such as a locked file or a folder that is not empty, are only
			// logged.
			Files.deleteIfExists(Paths.get(fileName));
		} catch (IOException e) {
			Logger.getLogger(ABSFileUtils.class).warn("Could not delete " + fileName + ": " + e.getMessage());
		}
	}

	/**
	 * The name of a report file while it is written, unique for the workstation:
	 * SOILTICKET_WS01_20240305140700.~~~
	 */
	public static String getReportFileNameTemp(String reportName, String workstationCode) {
		// Names are unique down to the millisecond: the time part reads like 20240305140700123.
		return reportName + "_" + workstationCode + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + TEMP_EXTENSION;
	}

	/** Zips the files that exist into the zip file; names of missing files are passed over. */
	public static void zipFiles(List<String> fileNames, String zipFileName) throws IOException {
		// An existing zip file of that name is overwritten.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFileName))) {
			byte[] buffer = new byte[8192];
			for (String fileName : fileNames) {
				File file = fileName == null ? null : new File(fileName);
				if (file == null || !file.isFile()) {
					continue;
				}
				// Only the file name is kept, not its folder. Two files with the same name in
				// different folders throw ZipException for a duplicate entry.
				zip.putNextEntry(new ZipEntry(file.getName()));
				try (InputStream in = new FileInputStream(file)) {
					int n;
					while ((n = in.read(buffer)) > 0) {
						zip.write(buffer, 0, n);
					}
				}
				zip.closeEntry();
			}
		}
	}

	/**
	 * Writes the line to log4j at the level of the priority of the server log: 1 and 2 info,
	 * 3 warning, 4 error, 5 and above fatal.
	 */
	public static void logMessage(Logger logger, int priority, String line) {
		Level level;
		// A priority of 0 or below also ends up as info.
		if (priority >= 5) {
			level = Level.FATAL;
		} else if (priority == 4) {
			level = Level.ERROR;
		} else if (priority == 3) {
			level = Level.WARN;
		} else {
			level = Level.INFO;
		}
		logger.log(level, line);
	}
}
