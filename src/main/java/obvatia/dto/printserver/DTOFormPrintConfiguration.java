/*
 * Carries one form print configuration row as a mutable bean of plain getters and setters with no
 * validation. Each referenced record (workstation, printer, printer per workstation, predefined
 * report) is flattened into its ID and display text, so a list of rows can be shown without
 * loading those records.
 */
package obvatia.dto.printserver;

import java.io.Serializable;

/**
 * A form print configuration as a local print server reads it: the workstation, the printer (0 when
 * none) or the local printer of the workstation (0 when none), the predefined report's file and
 * dialog code, and the number of copies (PDFormPrintConfiguration).
 */
public class DTOFormPrintConfiguration implements Serializable {
	private static final long serialVersionUID = 1L;

	private long formPrintConfigurationID;
	private long workstationID;
	private String workstationCode;
	private String workstationDesc;
	/**
	 * An ID of 0 stands for no printer; the name and description then may be null.
	 */
	private long printerID;
	private String printerName;
	private String printerDesc;
	/**
	 * Set independently of printerID, so nothing here prevents both printer IDs from being
	 * nonzero; a reader deciding which printer to use must check both.
	 */
	private long printerPerWorkstationID;
	private String printerPerWorkstationName;
	private long predefinedReportID;
	/**
	 * Null until set.
	 */
	private String predefinedReportName;
	private String dialogCode;
	/**
	 * An int stored as given, with no range checked here, so 0 or a negative count passes through
	 * unchanged.
	 */
	private int numberOfCopies;

	public long getFormPrintConfigurationID() {
		return formPrintConfigurationID;
	}

	public void setFormPrintConfigurationID(long formPrintConfigurationID) {
		this.formPrintConfigurationID = formPrintConfigurationID;
	}

	public long getWorkstationID() {
		return workstationID;
	}

	public void setWorkstationID(long workstationID) {
		this.workstationID = workstationID;
	}

	public String getWorkstationCode() {
		return workstationCode;
	}

	public void setWorkstationCode(String workstationCode) {
		this.workstationCode = workstationCode;
	}

	public String getWorkstationDesc() {
		return workstationDesc;
	}

	public void setWorkstationDesc(String workstationDesc) {
		this.workstationDesc = workstationDesc;
	}

	public long getPrinterID() {
		return printerID;
	}

	public void setPrinterID(long printerID) {
		this.printerID = printerID;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public String getPrinterDesc() {
		return printerDesc;
	}

	public void setPrinterDesc(String printerDesc) {
		this.printerDesc = printerDesc;
	}

	public long getPrinterPerWorkstationID() {
		return printerPerWorkstationID;
	}

	public void setPrinterPerWorkstationID(long printerPerWorkstationID) {
		this.printerPerWorkstationID = printerPerWorkstationID;
	}

	public String getPrinterPerWorkstationName() {
		return printerPerWorkstationName;
	}

	public void setPrinterPerWorkstationName(String printerPerWorkstationName) {
		this.printerPerWorkstationName = printerPerWorkstationName;
	}

	public long getPredefinedReportID() {
		return predefinedReportID;
	}

	public void setPredefinedReportID(long predefinedReportID) {
		this.predefinedReportID = predefinedReportID;
	}

	public String getPredefinedReportName() {
		return predefinedReportName;
	}

	public void setPredefinedReportName(String predefinedReportName) {
		this.predefinedReportName = predefinedReportName;
	}

	public String getDialogCode() {
		return dialogCode;
	}

	public void setDialogCode(String dialogCode) {
		this.dialogCode = dialogCode;
	}

	public int getNumberOfCopies() {
		return numberOfCopies;
	}

	public void setNumberOfCopies(int numberOfCopies) {
		this.numberOfCopies = numberOfCopies;
	}
}
