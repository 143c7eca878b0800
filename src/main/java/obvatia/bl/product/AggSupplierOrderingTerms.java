/*
 * Holds one set of ordering terms for a supplier model: minimum order and package quantities, a
 * delivery day, a start date and a transport charge, linked to a supplier product and a product
 * size. The model, product and size references are separate fields, so each can be set or left
 * null on its own. An orderTermsLevel counter is kept here, and fields of the same name appear on
 * AggSupplierProduct and AggSupplierProductSize; this class does not copy values between them.
 */
package obvatia.bl.product;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.SupplierDelDays;
import java.sql.Date;
import java.util.ArrayList;

/**
 * A AggSupplierOrderingTerms as the persistence delegates read and store it.
 */
public class AggSupplierOrderingTerms extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * The single delivery day these terms use, held apart from the allDelDays list below; setting
	 * one does not change the other.
	 */
	private SupplierDelDays deliveryDay;
	private int minOrderQuantity;
	private int packageQuantity;
	private SupplierModel supplierModel;
	private AggSupplierProduct aggSupplierProduct;
	private AggSupplierProductSize aggSupplierProductSize;
	private int orderTermsLevel;
	/**
	 * java.sql.Date holds a date with no time of day, and the setter keeps the caller's instance
	 * rather than a copy.
	 */
	private Date startDate;
	/**
	 * A whole-number int, so a fractional percentage cannot be stored here.
	 */
	private int transportChargePercentage;
	/**
	 * Raw ArrayList: the compiler enforces no element type, so readers must cast each element. It
	 * is null until setAllDelDays runs.
	 */
	private ArrayList allDelDays;
	/**
	 * No initial value is given, so this is char zero until setDbFlag runs, unlike ServiceTeam,
	 * which starts at 'X'.
	 */
	private char dbFlag;

	public AggSupplierOrderingTerms() {
		super();
	}

	public AggSupplierOrderingTerms(long id) {
		super(id);
	}

	public SupplierDelDays getDeliveryDay() {
		return deliveryDay;
	}

	public void setDeliveryDay(SupplierDelDays deliveryDay) {
		this.deliveryDay = deliveryDay;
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

	public int getOrderTermsLevel() {
		return orderTermsLevel;
	}

	public void setOrderTermsLevel(int orderTermsLevel) {
		this.orderTermsLevel = orderTermsLevel;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public int getTransportChargePercentage() {
		return transportChargePercentage;
	}

	public void setTransportChargePercentage(int transportChargePercentage) {
		this.transportChargePercentage = transportChargePercentage;
	}

	public ArrayList getAllDelDays() {
		return allDelDays;
	}

	public void setAllDelDays(ArrayList allDelDays) {
		this.allDelDays = allDelDays;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
