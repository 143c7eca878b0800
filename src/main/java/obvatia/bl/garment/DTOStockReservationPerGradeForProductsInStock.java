/*
 * Describes one stock line for a product size at one quality grade. It holds the codes and
 * descriptions of the product, size and product group, the plant and stock room, and customer
 * ownership with number and name. It also holds the quantity on stock and the available
 * quantities, split into unique, unique with modifications and non-unique. The id is fixed at
 * construction, and every other field starts at 0, false or null. Nothing is computed here, so the
 * available quantities are only what the filler stored.
 */
package obvatia.bl.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.product.OutOfServiceProduct;
import java.io.Serializable;

/**
 * A DTOStockReservationPerGradeForProductsInStock as the persistence delegates read and store it.
 */
public class DTOStockReservationPerGradeForProductsInStock implements Serializable {
	/**
	 * Kept at 1L; a serialized row that lacks a newer field reads it back as 0, false or null.
	 */
	private static final long serialVersionUID = 1L;

	private long stockDefinitionPerItemId;
	private long sizeID;
	private String productCode;
	/**
	 * Description objects are stored and returned as the same reference, and this class makes no
	 * copy of them.
	 */
	private DescriptionObject productDescription;
	private String sizeCode;
	private DescriptionObject sizeDescription;
	private String productGroupCode;
	private DescriptionObject productGroupDescription;
	private String qualityGradeCode;
	private String plantCode;
	private String plantName;
	private String stockRoomCode;
	private String stockRoomName;
	/**
	 * customerOwned, customerNumber and customerName are set independently. Nothing here keeps
	 * them in step, so a row can say not customer-owned yet still hold a customer number.
	 */
	private boolean customerOwned;
	private long customerNumber;
	private String customerName;
	/**
	 * All quantities are long and accept any value, negatives included, and none is derived from
	 * another. For example, qtyOnStock 10 and qtyAvailableOnStock 4 stay as set whatever the split
	 * quantities add up to.
	 */
	private long qtyOnStock;
	/**
	 * Final and assigned only in the constructor; with no no-argument constructor, each row has
	 * its id from the start.
	 */
	private final long id;
	private long qtyAvailableOnStock;
	private long qtyAvailableUniqueWithModifications;
	private long qtyAvailableNonUnique;
	private long qtyAvailableUnique;
	/**
	 * Null unless setOutOfServiceProduct was called, so readers must check before use.
	 */
	private OutOfServiceProduct outOfServiceProduct;

	public long getStockDefinitionPerItemId() {
		return stockDefinitionPerItemId;
	}

	public void setStockDefinitionPerItemId(long stockDefinitionPerItemId) {
		this.stockDefinitionPerItemId = stockDefinitionPerItemId;
	}

	public long getSizeID() {
		return sizeID;
	}

	public void setSizeID(long sizeID) {
		this.sizeID = sizeID;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public DescriptionObject getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(DescriptionObject productDescription) {
		this.productDescription = productDescription;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public DescriptionObject getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(DescriptionObject sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public String getProductGroupCode() {
		return productGroupCode;
	}

	public void setProductGroupCode(String productGroupCode) {
		this.productGroupCode = productGroupCode;
	}

	public DescriptionObject getProductGroupDescription() {
		return productGroupDescription;
	}

	public void setProductGroupDescription(DescriptionObject productGroupDescription) {
		this.productGroupDescription = productGroupDescription;
	}

	public String getQualityGradeCode() {
		return qualityGradeCode;
	}

	public void setQualityGradeCode(String qualityGradeCode) {
		this.qualityGradeCode = qualityGradeCode;
	}

	public String getPlantCode() {
		return plantCode;
	}

	public void setPlantCode(String plantCode) {
		this.plantCode = plantCode;
	}

	public String getPlantName() {
		return plantName;
	}

	public void setPlantName(String plantName) {
		this.plantName = plantName;
	}

	public String getStockRoomCode() {
		return stockRoomCode;
	}

	public void setStockRoomCode(String stockRoomCode) {
		this.stockRoomCode = stockRoomCode;
	}

	public String getStockRoomName() {
		return stockRoomName;
	}

	public void setStockRoomName(String stockRoomName) {
		this.stockRoomName = stockRoomName;
	}

	public boolean getCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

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

	public long getQtyOnStock() {
		return qtyOnStock;
	}

	public void setQtyOnStock(long qtyOnStock) {
		this.qtyOnStock = qtyOnStock;
	}

	/**
	 * The only constructor, placed among the accessors. It sets the id and leaves every other
	 * field at its default.
	 */
	public DTOStockReservationPerGradeForProductsInStock(long id) {
		this.id = id;
	}

	public long getQtyAvailableOnStock() {
		return qtyAvailableOnStock;
	}

	public void setQtyAvailableOnStock(long qtyAvailableOnStock) {
		this.qtyAvailableOnStock = qtyAvailableOnStock;
	}

	public void setQtyAvailableUniqueWithModifications(long qtyAvailableUniqueWithModifications) {
		this.qtyAvailableUniqueWithModifications = qtyAvailableUniqueWithModifications;
	}

	public long getQtyAvailableNonUnique() {
		return qtyAvailableNonUnique;
	}

	public void setQtyAvailableNonUnique(long qtyAvailableNonUnique) {
		this.qtyAvailableNonUnique = qtyAvailableNonUnique;
	}

	public long getQtyAvailableUnique() {
		return qtyAvailableUnique;
	}

	public void setQtyAvailableUnique(long qtyAvailableUnique) {
		this.qtyAvailableUnique = qtyAvailableUnique;
	}

	public OutOfServiceProduct getOutOfServiceProduct() {
		return outOfServiceProduct;
	}

	public void setOutOfServiceProduct(OutOfServiceProduct outOfServiceProduct) {
		this.outOfServiceProduct = outOfServiceProduct;
	}
}
