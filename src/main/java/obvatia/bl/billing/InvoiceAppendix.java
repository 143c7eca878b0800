/*
 * Works as a plain bean: the getters and setters read and store fields without checks. The type,
 * report name and report type are its own copies, and this class does not keep them in step with
 * the linked definition, which has fields of the same names.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * An appendix (a report) that a customer's invoices carry, after its definition.
 */
public class InvoiceAppendix extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	/**
	 * Both the appendix type and the report type are plain ints with no range check; what each
	 * value means is decided outside this class.
	 */
	private int invoiceAppendixType;
	private String reportName;
	private InvoiceAppendixDefinition invoiceAppendixDefinition;
	private int reportType;

	/**
	 * Passes -1 as the id, the same value that the no-argument constructor of
	 * InvoiceAppendixDefinition passes.
	 */
	public InvoiceAppendix() {
		this(-1L);
	}

	public InvoiceAppendix(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getInvoiceAppendixType() {
		return invoiceAppendixType;
	}

	public void setInvoiceAppendixType(int invoiceAppendixType) {
		this.invoiceAppendixType = invoiceAppendixType;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public InvoiceAppendixDefinition getInvoiceAppendixDefinition() {
		return invoiceAppendixDefinition;
	}

	public void setInvoiceAppendixDefinition(InvoiceAppendixDefinition invoiceAppendixDefinition) {
		this.invoiceAppendixDefinition = invoiceAppendixDefinition;
	}

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}
}
