/*
 * Holds one purchase price for a supplier model, product and size, together with a start date,
 * order quantity and delivery day. It keeps its own preWash and codeUniquely ints alongside the
 * ones on AggSupplierProduct, and setting one record does not change the other. As an IPOChild it
 * also carries a dbFlag, and its list of delivery days is a raw ArrayList.
 */
package obvatia.bl.product;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.SupplierDelDays;
import java.sql.Date;
import java.util.ArrayList;

/**
 * A AggSupplierPriceTerms as the persistence delegates read and store it.
 */
public class AggSupplierPriceTerms extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private SupplierModel supplierModel;
	private AggSupplierProduct aggSupplierProduct;
	private AggSupplierProductSize aggSupplierProductSize;
	private int priceTermsLevel;
	private Date startDate;
	/**
	 * An int with no bound check, so any value, including zero or a negative one, is stored as
	 * given.
	 */
	private int orderQuantity;
	private SupplierDelDays deliveryDay;
	/**
	 * preWash and codeUniquely are ints rather than booleans, so both are 0 on a new object and
	 * can hold more than two values.
	 */
	private int preWash;
	private int codeUniquely;
	/**
	 * A binary double, so a value such as 0.1 is held only approximately; this class does no
	 * rounding.
	 */
	private double purchasePrice;
	/**
	 * No initial value is given, so this is char zero until setDbFlag runs.
	 */
	private char dbFlag;
	// the supplier's delivery days of the price terms
	private ArrayList allDelDays;

	public AggSupplierPriceTerms() {
		super();
	}

	public AggSupplierPriceTerms(long id) {
		super(id);
	}

	public SupplierModel getSupplierModel() {
		return supplierModel;
	}

	public void setSupplierModel(SupplierModel supplierModel) {
		this.supplierModel = supplierModel;
	}

	public AggSupplierProduct getAggSupplierProduct() {
		return aggSupplierProduct;
	}

	public void setAggSupplierProduct(AggSupplierProduct aggSupplierProduct) {
		this.aggSupplierProduct = aggSupplierProduct;
	}

	public AggSupplierProductSize getAggSupplierProductSize() {
		return aggSupplierProductSize;
	}

	public void setAggSupplierProductSize(AggSupplierProductSize aggSupplierProductSize) {
		this.aggSupplierProductSize = aggSupplierProductSize;
	}

	public int getPriceTermsLevel() {
		return priceTermsLevel;
	}

	public void setPriceTermsLevel(int priceTermsLevel) {
		this.priceTermsLevel = priceTermsLevel;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public int getOrderQuantity() {
		return orderQuantity;
	}

	public void setOrderQuantity(int orderQuantity) {
		this.orderQuantity = orderQuantity;
	}

	public SupplierDelDays getDeliveryDay() {
		return deliveryDay;
	}

	public void setDeliveryDay(SupplierDelDays deliveryDay) {
		this.deliveryDay = deliveryDay;
	}

	public int getPreWash() {
		return preWash;
	}

	public void setPreWash(int preWash) {
		this.preWash = preWash;
	}

	public int getCodeUniquely() {
		return codeUniquely;
	}

	public void setCodeUniquely(int codeUniquely) {
		this.codeUniquely = codeUniquely;
	}

	public double getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(double purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public ArrayList getAllDelDays() {
		return allDelDays;
	}

	public void setAllDelDays(ArrayList allDelDays) {
		this.allDelDays = allDelDays;
	}
}
