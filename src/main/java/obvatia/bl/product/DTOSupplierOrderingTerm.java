/*
 * Gathers, into one serializable object, what is known about a supplier term for ordering. This
 * covers the quantities, the IDs of the ordering and price terms, the stock room and supplier, the
 * supplier's name, type, inactive date and currency, and the supplier model, product and size with
 * their codes and descriptions. It holds plain values and IDs rather than entity objects such as
 * AggSupplierOrderingTerms, so a holder needs none of those objects. Each accessor reads or writes
 * its own field without checks.
 */
package obvatia.bl.product;

import java.io.Serializable;
import java.sql.Date;

/**
 * A DTOSupplierOrderingTerm as the persistence delegates read and store it.
 */
public class DTOSupplierOrderingTerm implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * changedDeliveryDays, deliveryTerm and deliveryDays below are three separate ints, and
	 * setting one does not touch the others.
	 */
	private int changedDeliveryDays;
	/**
	 * An int with no bound check, so a negative value is stored as given and a sum past
	 * Integer.MAX_VALUE computed elsewhere would already have wrapped.
	 */
	private int qtyOrdered;
	/**
	 * ID of the AggSupplierOrderingTerms row, held as a plain long instead of an object reference;
	 * 0 until set.
	 */
	private long aggSupplierOrderingTermsID;
	private long stockRoomID;
	private long supplierID;
	private int deliveryTerm;
	// the quantity to add to the order to reach the minimum order quantity or whole packages
	private int qtyShort;
	// the recalculation state of the purchase requisitions it stands for (PurchaseRequisition.recalcNeeded)
	private int recalcNeeded;
	/**
	 * Level and ID of the AggSupplierPriceTerms row are kept side by side and set separately, so
	 * both must be filled for them to describe the same row.
	 */
	private int aggSupplierPriceTermLevel;
	private long aggSupplierPriceTermsID;
	private int supplierNumber;
	private String supplierName;
	private int supplierType;
	/**
	 * java.sql.Date, null unless set, so a null here is distinct from any date.
	 */
	private Date supplierDateInactive;
	/**
	 * The currency is held twice, as an ID and as a code in the next field, and each must be set
	 * for the two to agree.
	 */
	private long supplierCurrencyID;
	private String supplierCurrencyCode;
	/**
	 * A count of decimal places kept with the currency; nothing in this class applies it to any
	 * amount.
	 */
	private int priceDecimals;
	private long supplierModelID;
	private String supplierModelCode;
	private String supplierModelDescription;
	/**
	 * Minimum order and package quantities as plain ints, with the same names as the fields on
	 * AggSupplierOrderingTerms; nothing here links the two.
	 */
	private int minOrderQuantity;
	private int packageQuantity;
	private int deliveryDays;
	private int orderLevel;
	private long supplierProductID;
	private String supplierProductCode;
	private String supplierProductDescription;
	/**
	 * Ints, as on AggSupplierProduct and AggSupplierPriceTerms, so both are 0 on a new object.
	 */
	private int codeUniquely;
	private int preWash;
	/**
	 * Supplier product size as ID, code and description, the same three-field pattern used for the
	 * model and product above.
	 */
	private long supplierProductSizeID;
	private String supplierProductSizeCode;
	private String supplierProductSizeDescription;

	public int getChangedDeliveryDays() {
		return changedDeliveryDays;
	}

	public void setChangedDeliveryDays(int changedDeliveryDays) {
		this.changedDeliveryDays = changedDeliveryDays;
	}

	public int getQtyOrdered() {
		return qtyOrdered;
	}

	public void setQtyOrdered(int qtyOrdered) {
		this.qtyOrdered = qtyOrdered;
	}

	public long getAggSupplierOrderingTermsID() {
		return aggSupplierOrderingTermsID;
	}

	public void setAggSupplierOrderingTermsID(long aggSupplierOrderingTermsID) {
		this.aggSupplierOrderingTermsID = aggSupplierOrderingTermsID;
	}

	public long getStockRoomID() {
		return stockRoomID;
	}

	public void setStockRoomID(long stockRoomID) {
		this.stockRoomID = stockRoomID;
	}

	public long getSupplierID() {
		return supplierID;
	}

	public void setSupplierID(long supplierID) {
		this.supplierID = supplierID;
	}

	public int getDeliveryTerm() {
		return deliveryTerm;
	}

	public void setDeliveryTerm(int deliveryTerm) {
		this.deliveryTerm = deliveryTerm;
	}

	public int getAggSupplierPriceTermLevel() {
		return aggSupplierPriceTermLevel;
	}

	public void setAggSupplierPriceTermLevel(int aggSupplierPriceTermLevel) {
		this.aggSupplierPriceTermLevel = aggSupplierPriceTermLevel;
	}

	public long getAggSupplierPriceTermsID() {
		return aggSupplierPriceTermsID;
	}

	public void setAggSupplierPriceTermsID(long aggSupplierPriceTermsID) {
		this.aggSupplierPriceTermsID = aggSupplierPriceTermsID;
	}

	public int getSupplierNumber() {
		return supplierNumber;
	}

	public void setSupplierNumber(int supplierNumber) {
		this.supplierNumber = supplierNumber;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public int getSupplierType() {
		return supplierType;
	}

	public void setSupplierType(int supplierType) {
		this.supplierType = supplierType;
	}

	public Date getSupplierDateInactive() {
		return supplierDateInactive;
	}

	public void setSupplierDateInactive(Date supplierDateInactive) {
		this.supplierDateInactive = supplierDateInactive;
	}

	public long getSupplierCurrencyID() {
		return supplierCurrencyID;
	}

	public void setSupplierCurrencyID(long supplierCurrencyID) {
		this.supplierCurrencyID = supplierCurrencyID;
	}

	public String getSupplierCurrencyCode() {
		return supplierCurrencyCode;
	}

	public void setSupplierCurrencyCode(String supplierCurrencyCode) {
		this.supplierCurrencyCode = supplierCurrencyCode;
	}

	public int getPriceDecimals() {
		return priceDecimals;
	}

	public void setPriceDecimals(int priceDecimals) {
		this.priceDecimals = priceDecimals;
	}

	public long getSupplierModelID() {
		return supplierModelID;
	}

	public void setSupplierModelID(long supplierModelID) {
		this.supplierModelID = supplierModelID;
	}

	public String getSupplierModelCode() {
		return supplierModelCode;
	}

	public void setSupplierModelCode(String supplierModelCode) {
		this.supplierModelCode = supplierModelCode;
	}

	public String getSupplierModelDescription() {
		return supplierModelDescription;
	}

	public void setSupplierModelDescription(String supplierModelDescription) {
		this.supplierModelDescription = supplierModelDescription;
	}

	public int getMinOrderQuantity() {
		return minOrderQuantity;
	}

	public void setMinOrderQuantity(int minOrderQuantity) {
		this.minOrderQuantity = minOrderQuantity;
	}

	public int getPackageQuantity() {
		return packageQuantity;
	}

	public void setPackageQuantity(int packageQuantity) {
		this.packageQuantity = packageQuantity;
	}

	public int getDeliveryDays() {
		return deliveryDays;
	}

	public void setDeliveryDays(int deliveryDays) {
		this.deliveryDays = deliveryDays;
	}

	public int getOrderLevel() {
		return orderLevel;
	}

	public void setOrderLevel(int orderLevel) {
		this.orderLevel = orderLevel;
	}

	public long getSupplierProductID() {
		return supplierProductID;
	}

	public void setSupplierProductID(long supplierProductID) {
		this.supplierProductID = supplierProductID;
	}

	public String getSupplierProductCode() {
		return supplierProductCode;
	}

	public void setSupplierProductCode(String supplierProductCode) {
		this.supplierProductCode = supplierProductCode;
	}

	public String getSupplierProductDescription() {
		return supplierProductDescription;
	}

	public void setSupplierProductDescription(String supplierProductDescription) {
		this.supplierProductDescription = supplierProductDescription;
	}

	public int getCodeUniquely() {
		return codeUniquely;
	}

	public void setCodeUniquely(int codeUniquely) {
		this.codeUniquely = codeUniquely;
	}

	public int getPreWash() {
		return preWash;
	}

	public void setPreWash(int preWash) {
		this.preWash = preWash;
	}

	public long getSupplierProductSizeID() {
		return supplierProductSizeID;
	}

	public void setSupplierProductSizeID(long supplierProductSizeID) {
		this.supplierProductSizeID = supplierProductSizeID;
	}

	public String getSupplierProductSizeCode() {
		return supplierProductSizeCode;
	}

	public void setSupplierProductSizeCode(String supplierProductSizeCode) {
		this.supplierProductSizeCode = supplierProductSizeCode;
	}

	public String getSupplierProductSizeDescription() {
		return supplierProductSizeDescription;
	}

	public void setSupplierProductSizeDescription(String supplierProductSizeDescription) {
		this.supplierProductSizeDescription = supplierProductSizeDescription;
	}

	public void setQtyShort(int qtyShort) {
		this.qtyShort = qtyShort;
	}

	public void setRecalcNeeded(int recalcNeeded) {
		this.recalcNeeded = recalcNeeded;
	}
}
