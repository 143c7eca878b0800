package obvatia.bl.invgen.line;

/**
 * Represents combination of costCenterID and invoiceCategory.<br/>
 * <br/>
 * Instances of this type are mainly used as wrapper keys in {@link java.util.Map}'s.<br/>
 * <br/>
 */
public class CostCenterInvoiceCategoryDTO {
	/**
	 * Fields are never reassigned after construction, which keeps the hash stable while the
	 * instance is a map key.
	 */
	private long costCenterID;
	private int invoiceCategory;
	/**
	 * Creates an instance with given parameters.<br/>
	 * @param costCenterID CO.ID
	 * @param invoiceCategory invoice category
	 */
	public CostCenterInvoiceCategoryDTO(long costCenterID, int invoiceCategory) {
		this.costCenterID=costCenterID;
		this.invoiceCategory=invoiceCategory;
	}
	/**
	 * Gets the cost centerID.<br/>
	 * @return cost center ID
	 */
	public long getCostCenterID() {
		return costCenterID;
	}
	/**
	 * Gets the invoice category.<br/>
	 * @return invoice category
	 */
	public int getInvoiceCategory() {
		return invoiceCategory;
	}
	/**
	 * Ensures instances can be used in {@link java.util.HashSet} or HashMap, etc...<br/>
	 * @param obj the object to compare this instance with.
	 * @return true only if the object "equals" this instance
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof CostCenterInvoiceCategoryDTO))
			return false;
		CostCenterInvoiceCategoryDTO other = (CostCenterInvoiceCategoryDTO) obj;
		// Both fields must match, so keys with the same cost center but different categories stay
		// distinct; keep this in step with hashCode.
		return (costCenterID == other.costCenterID) &&
				(invoiceCategory == other.invoiceCategory);
	}
	/**
	 * Ensures instances can be used in {@link java.util.HashSet} or HashMap, etc...<br/>
	 * @return the hash code computed by this method
	 */
	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// Only the low 32 bits of the ID enter the hash, so IDs that differ only above bit 31
		// collide; equals still compares the full long.
		result = PRIME * result + ((int) costCenterID);
		result = PRIME * result + invoiceCategory;
		return result;
	}
}
