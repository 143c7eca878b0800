/*
 * Holds a report as plain properties: its file name, one description per language in separate
 * fields, and the dialog it belongs to.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A report that comes with a dialog (PREDEFINEDREPORT): its report file and its descriptions in
 * English, Dutch and German.
 */
public class PredefinedReport extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String rptFileName;
	/**
	 * Each language has its own field, so adding a language means a new field with its own getter
	 * and setter.
	 */
	private String enDescription;
	private String nlDescription;
	private String geDescription;
	/**
	 * A single Dialogs reference, so each report belongs to one dialog.
	 */
	private Dialogs dialogs;

	public PredefinedReport() {
		this(-1L);
	}

	public PredefinedReport(long predefinedReportID) {
		super(predefinedReportID);
	}

	public String getRptFileName() {
		return rptFileName;
	}

	public void setRptFileName(String rptFileName) {
		this.rptFileName = rptFileName;
	}

	public String getEnDescription() {
		return enDescription;
	}

	public void setEnDescription(String enDescription) {
		this.enDescription = enDescription;
	}

	public String getNlDescription() {
		return nlDescription;
	}

	public void setNlDescription(String nlDescription) {
		this.nlDescription = nlDescription;
	}

	public String getGeDescription() {
		return geDescription;
	}

	public void setGeDescription(String geDescription) {
		this.geDescription = geDescription;
	}

	public Dialogs getDialogs() {
		return dialogs;
	}

	public void setDialogs(Dialogs dialogs) {
		this.dialogs = dialogs;
	}
}
