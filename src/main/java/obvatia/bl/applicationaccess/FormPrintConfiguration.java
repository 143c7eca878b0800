/*
 * Holds one print setting line of a workstation. It links a Workstation and a PredefinedReport to
 * a Printer or a workstation-local PrinterPerWorkstation, a preview flag and a copy count, and
 * carries the IPOChild database flag. It only stores these values; nothing here compares the two
 * printer fields or bounds the copy count.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * How a workstation prints a predefined report (FORMPRINTCONFIGURATION): with a preview or not, on
 * which printer or local printer of the workstation, and how many copies; a line of the workstation.
 */
public class FormPrintConfiguration extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private Workstation workstation;
	private PredefinedReport predefinedReportSettings;
	private boolean preview;
	/**
	 * Both printer fields can be set at once, and this class gives neither one precedence over the
	 * other.
	 */
	private Printer printer;
	private PrinterPerWorkstation localPrinter;
	/**
	 * numberOfCopies is 0 on a new instance, and the setter accepts any int, including 0 and
	 * negative values.
	 */
	private int numberOfCopies;
	/**
	 * Starts as 'X' on every new instance, as in the other IPOChild lines of this package; only
	 * setDbFlag changes it.
	 */
	private char dbFlag = 'X';

	public FormPrintConfiguration() {
		this(-1L);
	}

	public FormPrintConfiguration(long formPrintConfigurationID) {
		super(formPrintConfigurationID);
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public PredefinedReport getPredefinedReportSettings() {
		return predefinedReportSettings;
	}

	public void setPredefinedReportSettings(PredefinedReport predefinedReportSettings) {
		this.predefinedReportSettings = predefinedReportSettings;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public Printer getPrinter() {
		return printer;
	}

	public void setPrinter(Printer printer) {
		this.printer = printer;
	}

	public PrinterPerWorkstation getLocalPrinter() {
		return localPrinter;
	}

	public void setLocalPrinter(PrinterPerWorkstation localPrinter) {
		this.localPrinter = localPrinter;
	}

	public int getNumberOfCopies() {
		return numberOfCopies;
	}

	public void setNumberOfCopies(int numberOfCopies) {
		this.numberOfCopies = numberOfCopies;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
