/*
 * Holds one cleanroom batch packing row: the customer, the consumption point, the parent and
 * product descriptions, a scanned flag, a finishing method description, a quantity and the packing
 * instruction categories. Every getter returns its field and every setter stores its argument
 * unchanged. Nothing is checked, combined or derived. Until its setter runs, a field keeps its
 * Java default: 0 for numbers, false for the flag and null for strings and the list. Callers may
 * fill the fields in any order.
 */
package obvatia.dto.ors;

import obvatia.bl.cleanroom.PLPCCleanroomPackInstrCat;

import java.io.Serializable;
import java.util.List;

/**
 * A DTOCleanroomBatchPackingInstructions as the persistence delegates read and store it.
 */
public class DTOCleanroomBatchPackingInstructions implements Serializable {
	/**
	 * Kept at 1 so that serialized instances of this class keep matching it. Changing the value
	 * makes earlier serialized instances fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * customerNumber and consumptionPointNumber are longs that the setters take unchecked. A row
	 * filled without them reads 0, the same as an explicit 0.
	 */
	private long customerNumber;
	private String customerName;
	private long consumptionPointNumber;
	private String consumptionPointDescription;
	private String parentProductDescription;
	private String productDescription;
	/**
	 * False until setScanned(true) runs, and only that setter changes it.
	 */
	private boolean scanned;
	private String finishingMethodDescription;
	/**
	 * Stored as any int, including zero or a negative number, because setQuantity performs no
	 * range check.
	 */
	private int quantity;
	/**
	 * The list is held by reference. Neither setCategoriesList nor getCategoriesList copies it, so
	 * adding to or removing from the caller's list later shows through this object.
	 */
	private List<PLPCCleanroomPackInstrCat> categoriesList;

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getConsumptionPointNumber() {
		return consumptionPointNumber;
	}

	public void setConsumptionPointNumber(long consumptionPointNumber) {
		this.consumptionPointNumber = consumptionPointNumber;
	}

	public String getConsumptionPointDescription() {
		return consumptionPointDescription;
	}

	public void setConsumptionPointDescription(String consumptionPointDescription) {
		this.consumptionPointDescription = consumptionPointDescription;
	}

	public String getParentProductDescription() {
		return parentProductDescription;
	}

	public void setParentProductDescription(String parentProductDescription) {
		this.parentProductDescription = parentProductDescription;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public boolean isScanned() {
		return scanned;
	}

	public void setScanned(boolean scanned) {
		this.scanned = scanned;
	}

	public String getFinishingMethodDescription() {
		return finishingMethodDescription;
	}

	public void setFinishingMethodDescription(String finishingMethodDescription) {
		this.finishingMethodDescription = finishingMethodDescription;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/** The packing instruction categories of the customer's product list line of the product. */
	public List<PLPCCleanroomPackInstrCat> getCategoriesList() {
		return categoriesList;
	}

	/**
	 * Accepts null, after which getCategoriesList returns null rather than an empty list.
	 */
	public void setCategoriesList(List<PLPCCleanroomPackInstrCat> categoriesList) {
		this.categoriesList = categoriesList;
	}
}
