/*
 * Holds one invoice line subtype as a plain data object: a numeric subtype value, a code and a
 * description, and the turnover group and tax group it refers to. All state is read and written
 * through paired accessors that do no checks.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A subtype of invoice lines, with the turnover group and tax group of its lines.
 */
public class InvoiceLineSubType extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * A long of its own, apart from the ID the constructors pass up; the two are set separately
	 * and nothing here keeps them in step.
	 */
	private long subtype;
	private String code;
	private TurnoverGroup turnoverGroup;
	private String description;
	private TaxGroup taxGroup;

	public InvoiceLineSubType() {
		this(-1L);
	}

	public InvoiceLineSubType(long id) {
		super(id);
	}

	public long getSubtype() {
		return subtype;
	}

	public void setSubtype(long subtype) {
		this.subtype = subtype;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public TurnoverGroup getTurnoverGroup() {
		return turnoverGroup;
	}

	public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
		this.turnoverGroup = turnoverGroup;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public TaxGroup getTaxGroup() {
		return taxGroup;
	}

	public void setTaxGroup(TaxGroup taxGroup) {
		this.taxGroup = taxGroup;
	}
}
