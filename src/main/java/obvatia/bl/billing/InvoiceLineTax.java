/*
 * Holds one tax levied on an invoice line as a plain data object with paired accessors and no
 * validation. It keeps a back reference to its InvoiceLine, an integer tax type and jurisdiction
 * layer, the tax authority code, the state and city or county it refers to, and the percentage and
 * amount as doubles.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * One tax on an invoice line: the jurisdiction layer and tax authority that levy it (a state, a
 * city or county), its percentage and amount.
 */
public class InvoiceLineTax extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int taxType;
	/**
	 * The setter only assigns this back reference; it does not add this tax to anything held by
	 * the line.
	 */
	private InvoiceLine invoiceLine;
	private int jurisdictionLayer;
	private String taxAuthorityCode;
	private States state;
	private CityCounty cityCounty;
	/**
	 * Percentage and amount are stored independently, and nothing here derives one from the other,
	 * so a caller that changes one must set the other itself.
	 */
	private double percentage;
	private double amount;

	public InvoiceLineTax() {
		this(-1L);
	}

	public InvoiceLineTax(long id) {
		super(id);
	}

	public InvoiceLine getInvoiceLine() {
		return invoiceLine;
	}

	public void setInvoiceLine(InvoiceLine invoiceLine) {
		this.invoiceLine = invoiceLine;
	}

	public int getJurisdictionLayer() {
		return jurisdictionLayer;
	}

	public void setJurisdictionLayer(int jurisdictionLayer) {
		this.jurisdictionLayer = jurisdictionLayer;
	}

	public String getTaxAuthorityCode() {
		return taxAuthorityCode;
	}

	public void setTaxAuthorityCode(String taxAuthorityCode) {
		this.taxAuthorityCode = taxAuthorityCode;
	}

	public States getState() {
		return state;
	}

	public void setState(States state) {
		this.state = state;
	}

	public CityCounty getCityCounty() {
		return cityCounty;
	}

	public void setCityCounty(CityCounty cityCounty) {
		this.cityCounty = cityCounty;
	}

	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getTaxType() {
		return taxType;
	}

	public void setTaxType(int taxType) {
		this.taxType = taxType;
	}
}
