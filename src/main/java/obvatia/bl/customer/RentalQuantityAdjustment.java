package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ReasonCode;

import java.sql.Date;

/**
 * A rental quantity adjustment (RENTALQTYADJUSTMENT): a change, from its adjustment date on, of the quantity that a
 * distribution point rents of a product of its product list (PRODUCTLISTPERDISTRIBPOINT), with the reason of the
 * change and what caused it (a delivery variation, a packing note named in the remark, a mounting order), its origin
 * (a loan or not) and whether it is of sample items.
 */
public class RentalQuantityAdjustment extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/** The origin of a loan (RENTALQTYADJUSTMENT.ORIGIN 2, as PDCustomerInventoryCount tells loans from circulation). */
	public static final int ORIGIN_LOAN = 2;

	/**
	 * Every new instance starts with the flag 'X', whichever constructor runs, until setDbFlag
	 * changes it.
	 */
	private char dbFlag = 'X';
	/**
	 * Holds only the ID of the product list, not the object; 0 until set.
	 */
	private long productListPerDistribPointID;
	/**
	 * Together with the product list and the reason code, this date forms the key that
	 * RentalQuantityAdjustmentDTO carries.
	 */
	private Date adjustmentDate;
	/**
	 * Kept as given: nothing here limits its sign or size.
	 */
	private int quantity;
	private ReasonCode reasonCode;
	/**
	 * The three IDs below default to 0, which their getters read as "none".
	 */
	private long deliveryVariationsID;
	private String remark;
	private long mountingOrderID;
	private long invoiceHeaderID;
	/**
	 * Defaults to 0, which is not ORIGIN_LOAN, so a new adjustment is not a loan until its origin
	 * is set.
	 */
	private int origin;
	private boolean sampleItem;
	private boolean customerOwned;

	public RentalQuantityAdjustment() {
		super();
	}

	public RentalQuantityAdjustment(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public long getProductListPerDistribPointID() {
		return productListPerDistribPointID;
	}

	public void setProductListPerDistribPointID(long productListPerDistribPointID) {
		this.productListPerDistribPointID = productListPerDistribPointID;
	}

	public Date getAdjustmentDate() {
		return adjustmentDate;
	}

	public void setAdjustmentDate(Date adjustmentDate) {
		this.adjustmentDate = adjustmentDate;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	/** The delivery variation that caused the adjustment, or 0. */
	public long getDeliveryVariationsID() {
		return deliveryVariationsID;
	}

	public void setDeliveryVariationsID(long deliveryVariationsID) {
		this.deliveryVariationsID = deliveryVariationsID;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/** The mounting or dismounting order that caused the adjustment, or 0. */
	public long getMountingOrderID() {
		return mountingOrderID;
	}

	public void setMountingOrderID(long mountingOrderID) {
		this.mountingOrderID = mountingOrderID;
	}

	/** The invoice that billed the adjustment, or 0. */
	public long getInvoiceHeaderID() {
		return invoiceHeaderID;
	}

	public void setInvoiceHeaderID(long invoiceHeaderID) {
		this.invoiceHeaderID = invoiceHeaderID;
	}

	/** Where the adjustment comes from; ORIGIN_LOAN for a loan rather than rent. */
	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	/** Whether the quantity is of sample items, which are not charged. */
	public boolean isSampleItem() {
		return sampleItem;
	}

	public void setSampleItem(boolean sampleItem) {
		this.sampleItem = sampleItem;
	}

	/** Whether the goods are the customer's own. */
	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}
}
