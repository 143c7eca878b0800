/*
 * Holds one flattened stock row: product and size codes and descriptions, a quality grade code,
 * quantities, volume, customer ownership and an out-of-service flag. The size definition, quality
 * and customer are kept as numeric IDs with their codes beside them, not as objects, so the row
 * holds no object references at all.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A ProductPerLocation as the persistence delegates read and store it.
 */
public class ProductPerLocation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String productCode;
	private String productDescription;
	private String sizeCode;
	private String sizeDescription;
	private String qualityGradeCode;
	/**
	 * quantity and quantityNonUnique are separate longs; nothing here derives one from the other
	 * or checks that they agree.
	 */
	private long quantity;
	private long quantityNonUnique;
	private int volume;
	/**
	 * customerOwned, customerID and customerNumber are set independently, and this class does not
	 * tie them together. For example, a row can carry a customer ID while customerOwned is false,
	 * and both numbers start at 0.
	 */
	private boolean customerOwned;
	private long customerID;
	private long customerNumber;
	private long sizeDefinitionID;
	private long qualityID;
	/**
	 * The field oOS is exposed as getOOS and setOOS, and customerOwned as getCustomerOwned. Both
	 * booleans use get rather than is prefixes.
	 */
	private boolean oOS;

	public ProductPerLocation() {
		super();
	}

	public ProductPerLocation(long id) {
		super(id);
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public String getQualityGradeCode() {
		return qualityGradeCode;
	}

	public void setQualityGradeCode(String qualityGradeCode) {
		this.qualityGradeCode = qualityGradeCode;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public long getQuantityNonUnique() {
		return quantityNonUnique;
	}

	public void setQuantityNonUnique(long quantityNonUnique) {
		this.quantityNonUnique = quantityNonUnique;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public boolean getCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getQualityID() {
		return qualityID;
	}

	public void setQualityID(long qualityID) {
		this.qualityID = qualityID;
	}

	public boolean getOOS() {
		return oOS;
	}

	public void setOOS(boolean oOS) {
		this.oOS = oOS;
	}
}
