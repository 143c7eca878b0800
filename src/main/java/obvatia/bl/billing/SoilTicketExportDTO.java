package obvatia.bl.billing;

import obvatia.bl.plant.BusinessUnit;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What an export of soil tickets carries from route control to route control (ExportSoilTicket):
 * the export folder, the business unit and locale of the last ticket, the suffix of the export
 * file and its number, the file's full path, whether the file was created, and the number of
 * tickets exported.
 */
public class SoilTicketExportDTO {

	/**
	 * Null until set. It names the folder where the export file is written.
	 */
	private String folderExport;
	private BusinessUnit lastBusinessUnit;
	private Locale lastLocale;
	/**
	 * The final holders are changed in place. Each getter returns the holder itself, so a change
	 * made by one route control's export is seen by the next.
	 */
	private final StringBuilder lastFileSufix = new StringBuilder();
	private final AtomicInteger lastFileSufixNumber = new AtomicInteger();
	private final StringBuilder fullPathFileName = new StringBuilder();
	private final AtomicBoolean fileCreated = new AtomicBoolean();
	/**
	 * Counts the tickets exported across all route controls that share this object.
	 */
	private final AtomicInteger noExported = new AtomicInteger();

	public String getFolderExport() {
		return folderExport;
	}

	public void setFolderExport(String folderExport) {
		this.folderExport = folderExport;
	}

	public BusinessUnit getLastBusinessUnit() {
		return lastBusinessUnit;
	}

	public void setLastBusinessUnit(BusinessUnit lastBusinessUnit) {
		this.lastBusinessUnit = lastBusinessUnit;
	}

	public Locale getLastLocale() {
		return lastLocale;
	}

	public void setLastLocale(Locale lastLocale) {
		this.lastLocale = lastLocale;
	}

	public StringBuilder getLastFileSufix() {
		return lastFileSufix;
	}

	public AtomicInteger getLastFileSufixNumber() {
		return lastFileSufixNumber;
	}

	public StringBuilder getFullPathFileName() {
		return fullPathFileName;
	}

	public AtomicBoolean getFileCreated() {
		return fileCreated;
	}

	public AtomicInteger getNoExported() {
		return noExported;
	}
}
