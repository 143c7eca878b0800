package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * The type of an invoice line (rent, service, special charge, miscellaneous ...), its tax type and
 * whether it counts for the invoice minimum.
 */
public class InvoiceLineType extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * The line type number that lines are compared and looked up by (16 for special charge lines,
	 * 18 for tax lines in InvoiceManualMaintenance), apart from the ID.
	 */
	private int type;
	private int taxType;
	/**
	 * Lines of a type with this set count toward the customer's minimum invoice amount.
	 */
	private boolean includeInMinimumCalc;
	private String factoryDescription;
	private String description;

	public InvoiceLineType() {
		this(-1L);
	}

	public InvoiceLineType(long id) {
		super(id);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTaxType() {
		return taxType;
	}

	public void setTaxType(int taxType) {
		this.taxType = taxType;
	}

	public boolean isIncludeInMinimumCalc() {
		return includeInMinimumCalc;
	}

	public void setIncludeInMinimumCalc(boolean includeInMinimumCalc) {
		this.includeInMinimumCalc = includeInMinimumCalc;
	}

	public String getFactoryDescription() {
		return factoryDescription;
	}

	public void setFactoryDescription(String factoryDescription) {
		this.factoryDescription = factoryDescription;
	}

	/** The description in the language at hand (as InvoiceLineSubType holds it). */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The same invoice line type when the IDs are (a purchase order's types are compared as loaded lists). */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof InvoiceLineType))
			return false;
		// Only the ID is compared: two loaded copies of the same row are equal even when their
		// descriptions differ, and two unsaved types with ID -1 are equal too.
		return getID() == ((InvoiceLineType) obj).getID();
	}

	@Override
	public int hashCode() {
		// Hashes the ID alone, matching equals, so types behave as HashMap keys and in sets.
		return Long.hashCode(getID());
	}
}
