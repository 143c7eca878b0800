/*
 * Works as a plain bean: the getters and setters read and store fields without checks. The four
 * booleans are independent flags, so any mix of them can be set, from none to all.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.UserDefinedReport;

/**
 * The definition of an invoice appendix: its report, and the invoices (manual, direct, residential
 * or other services) that carry it.
 */
public class InvoiceAppendixDefinition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * These fields have the same names as those of InvoiceAppendix but are stored separately, so
	 * setting them here changes no appendix object that refers to this definition.
	 */
	private int invoiceAppendixType;
	private String description;
	private String reportName;
	/**
	 * The flags default to false, so a new definition marks no kind of invoice until a setter sets
	 * one.
	 */
	private boolean manual;
	private boolean directInvoice;
	private boolean residentialServices;
	private boolean otherServices;
	/**
	 * customerCode and module are free strings that stay null until set, and no format or value is
	 * checked here.
	 */
	private String customerCode;
	private String module;
	private int reportType;
	/**
	 * The user-defined report is a separate reference kept beside reportName and reportType; the
	 * class neither requires either one to be set nor keeps them consistent.
	 */
	private UserDefinedReport userDefinedReport;

	/**
	 * Passes -1 as the id, like the InvoiceAppendix no-argument constructor.
	 */
	public InvoiceAppendixDefinition() {
		this(-1L);
	}

	public InvoiceAppendixDefinition(long id) {
		super(id);
	}

	public int getInvoiceAppendixType() {
		return invoiceAppendixType;
	}

	public void setInvoiceAppendixType(int invoiceAppendixType) {
		this.invoiceAppendixType = invoiceAppendixType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public boolean isManual() {
		return manual;
	}

	public void setManual(boolean manual) {
		this.manual = manual;
	}

	public boolean isDirectInvoice() {
		return directInvoice;
	}

	public void setDirectInvoice(boolean directInvoice) {
		this.directInvoice = directInvoice;
	}

	public boolean isResidentialServices() {
		return residentialServices;
	}

	public void setResidentialServices(boolean residentialServices) {
		this.residentialServices = residentialServices;
	}

	public boolean isOtherServices() {
		return otherServices;
	}

	public void setOtherServices(boolean otherServices) {
		this.otherServices = otherServices;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	public UserDefinedReport getUserDefinedReport() {
		return userDefinedReport;
	}

	public void setUserDefinedReport(UserDefinedReport userDefinedReport) {
		this.userDefinedReport = userDefinedReport;
	}
}
