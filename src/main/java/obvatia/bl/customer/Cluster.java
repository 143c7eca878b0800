/*
 * Carries a customer cluster's settings: whether it is active, its code, whether it is a financial
 * cluster, an int financial-year start and the invoice frequency linked to it. All fields are set
 * and read through plain accessors that check nothing.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.billing.InvoiceFrequency;

/**
 * A cluster (CUSTOMERCLUSTER table), with a description per language.
 */
public class Cluster extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private boolean active;
	private String code;
	/**
	 * A single description string kept in this class, separate from whatever the
	 * PersistentObjectDesc base holds.
	 */
	private String description;
	private boolean financialCluster;
	/**
	 * Stored as given; nothing here ties it to financialCluster being true.
	 */
	private int financialYearStart;
	private InvoiceFrequency invoiceFrequency;

	public Cluster() {
		super();
	}

	public Cluster(long id) {
		super(id);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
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

	public boolean isFinancialCluster() {
		return financialCluster;
	}

	public void setFinancialCluster(boolean financialCluster) {
		this.financialCluster = financialCluster;
	}

	public int getFinancialYearStart() {
		return financialYearStart;
	}

	public void setFinancialYearStart(int financialYearStart) {
		this.financialYearStart = financialYearStart;
	}

	public InvoiceFrequency getInvoiceFrequency() {
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}
}
