/*
 * A bean for a tax group, with getters and setters only. It stores the current rate, the previous
 * rate and the date the current one starts, but leaves the choice of rate for a given date to the
 * code that reads it.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Country;

import java.sql.Date;

/**
 * A group of products or charges taxed alike in a country: its tax rate, and the old rate that
 * applies before the start date of the current one.
 */
public class TaxGroup extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * code, legacyCode and exportCode are three separate strings, and nothing here keeps them in
	 * step.
	 */
	private String code;
	private String description;
	private String legacyCode;
	private String exportCode;
	private Country country;
	/**
	 * taxRate and oldTaxRate are plain doubles with no range check, so the scale (fraction or
	 * percent) is whatever the stored data uses.
	 */
	private double taxRate;
	private double oldTaxRate;
	/**
	 * The boundary between oldTaxRate and taxRate; if it is null, this class gives no way to tell
	 * which rate applies.
	 */
	private Date startDateTaxRate;
	private boolean active;

	/**
	 * Delegates with ID -1L, the same as the other no-argument constructors in billing.
	 */
	public TaxGroup() {
		this(-1L);
	}

	public TaxGroup(long id) {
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

	public String getLegacyCode() {
		return legacyCode;
	}

	public void setLegacyCode(String legacyCode) {
		this.legacyCode = legacyCode;
	}

	public String getExportCode() {
		return exportCode;
	}

	public void setExportCode(String exportCode) {
		this.exportCode = exportCode;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public double getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}

	public double getOldTaxRate() {
		return oldTaxRate;
	}

	public void setOldTaxRate(double oldTaxRate) {
		this.oldTaxRate = oldTaxRate;
	}

	public Date getStartDateTaxRate() {
		return startDateTaxRate;
	}

	public void setStartDateTaxRate(Date startDateTaxRate) {
		this.startDateTaxRate = startDateTaxRate;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
