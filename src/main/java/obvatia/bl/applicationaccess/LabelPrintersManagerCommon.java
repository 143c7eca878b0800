package obvatia.bl.applicationaccess;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The names of the files in which label lines are left in a label printer's print directory for the
 * label printing software: one file per kind of label (label type 1 garments, 2 residential items,
 * 3 OR packs) and workstation, to which the labels are appended until the software takes the file.
 * A server names its own files by host and port, as several servers can share a print directory;
 * with one file per unique item (setting ONELABELFILEPERUNIQUEITEM) each label gets a file of its own.
 */
public class LabelPrintersManagerCommon {

	private static final String LABELS_FILE_PREFIX = "Labels";
	private static final String LABELS_FILE_EXTENSION = ".txt";

	/**
	 * Shared by all threads of this server. Together with the millisecond time, it keeps two
	 * labels written in the same millisecond from getting the same file.
	 */
	private static final AtomicLong LABEL_FILE_COUNTER = new AtomicLong();

	/**
	 * The file of the labels of the type made at the workstation, for the given way of printing
	 * (LABELPRINTER.GENERATEPRINTFILE: 0 printed from the server's file, 1 by the client or a local
	 * print server); e.g. Labels_1_1_WS01.txt.
	 */
	public static String getLabelsFileNameLPS(int generatePrintFile, int labelType, String stationNumber) {
		return labelsFileBaseName(generatePrintFile, labelType, stationNumber) + LABELS_FILE_EXTENSION;
	}

	/**
	 * The file that this server (host name and port) writes the labels of the type made at the
	 * workstation to; one file per label when oneFilePerLabel is set; e.g.
	 * SERVER1_1099_Labels_0_1_WS01.txt, or SERVER1_1099_Labels_0_1_WS01_1702389876543_7.txt.
	 */
	public static String getLabelsFileName(boolean oneFilePerLabel, String hostName, int port, int generatePrintFile, int labelType,
			String stationNumber) {
		StringBuilder fileName = new StringBuilder();
		fileName.append(hostName).append('_').append(port).append('_').append(labelsFileBaseName(generatePrintFile, labelType, stationNumber));
		if (oneFilePerLabel) {
			// Time plus counter: two labels in millisecond 1702389876543 get _1702389876543_7 and
			// _1702389876543_8.
			fileName.append('_').append(System.currentTimeMillis()).append('_').append(LABEL_FILE_COUNTER.incrementAndGet());
		}
		return fileName.append(LABELS_FILE_EXTENSION).toString();
	}

	private static String labelsFileBaseName(int generatePrintFile, int labelType, String stationNumber) {
		// A null station gives a name that ends in an underscore, e.g. Labels_1_1_.txt.
		// Surrounding blanks are trimmed so they never reach the file name.
		return LABELS_FILE_PREFIX + "_" + generatePrintFile + "_" + labelType + "_" + (stationNumber == null ? "" : stationNumber.trim());
	}
}
