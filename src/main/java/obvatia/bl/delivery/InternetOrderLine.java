/*
 * Holds one line of an internet order: the product, size and finishing method ordered, the
 * ordered, standard, maximum and to-be-delivered quantities, norm stock and average delivery
 * figures, a status and type code, and links to a delivery variation. Two figures are nullable
 * Integer objects so that no value differs from 0; the rest are primitives that default to 0.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * An internet order line.
 */
public class InternetOrderLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private short countSequence;
	/**
	 * The variation as a bare ID, next to the secondaryDeliveryVar object; the class does not keep
	 * the two in step, so each must be set on its own.
	 */
	private long deliveryVariationID;
	private FinishingMethod finishingMethod;
	private boolean fixedAmount;
	/**
	 * Upper bound for the quantity, but setQuantity does not check against it; a quantity of 12
	 * with a maximum of 10 is stored as is.
	 */
	private int maxOrderQty;
	/**
	 * Integer rather than int: null means no value, and unboxing a null into an int throws
	 * NullPointerException; standardDeliveryAmount behaves the same.
	 */
	private Integer normStockAmount;
	private int normStockLevel;
	private long noteNumber;
	private Product product;
	private int quantity;
	private DeliveryVariations secondaryDeliveryVar;
	private SizeDefinition sizeDefinition;
	private Integer standardDeliveryAmount;
	private int status;
	private int stdQuantity;
	private int tobeDeliveredAmount;
	private int type;
	private int averageDelivery;

	/** A line not stored yet: its ID is -1 until it is created. */
	public InternetOrderLine() {
		// Unlike the other classes here it calls super(-1L) instead of super(), so the -1 comes
		// from this constructor alone.
		super(-1L);
	}

	public InternetOrderLine(long id) {
		super(id);
	}

	public short getCountSequence() {
		return countSequence;
	}

	public void setCountSequence(short countSequence) {
		this.countSequence = countSequence;
	}

	public long getDeliveryVariationID() {
		return deliveryVariationID;
	}

	public void setDeliveryVariationID(long deliveryVariationID) {
		this.deliveryVariationID = deliveryVariationID;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public boolean isFixedAmount() {
		return fixedAmount;
	}

	public void setFixedAmount(boolean fixedAmount) {
		this.fixedAmount = fixedAmount;
	}

	public int getMaxOrderQty() {
		return maxOrderQty;
	}

	public void setMaxOrderQty(int maxOrderQty) {
		this.maxOrderQty = maxOrderQty;
	}

	public Integer getNormStockAmount() {
		return normStockAmount;
	}

	public void setNormStockAmount(Integer normStockAmount) {
		this.normStockAmount = normStockAmount;
	}

	public int getNormStockLevel() {
		return normStockLevel;
	}

	public void setNormStockLevel(int normStockLevel) {
		this.normStockLevel = normStockLevel;
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public DeliveryVariations getSecondaryDeliveryVar() {
		return secondaryDeliveryVar;
	}

	public void setSecondaryDeliveryVar(DeliveryVariations secondaryDeliveryVar) {
		this.secondaryDeliveryVar = secondaryDeliveryVar;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public Integer getStandardDeliveryAmount() {
		return standardDeliveryAmount;
	}

	/**
	 * Accepts null, which clears the amount; callers reading it into an int must test for null
	 * first.
	 */
	public void setStandardDeliveryAmount(Integer standardDeliveryAmount) {
		this.standardDeliveryAmount = standardDeliveryAmount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStdQuantity() {
		return stdQuantity;
	}

	public void setStdQuantity(int stdQuantity) {
		this.stdQuantity = stdQuantity;
	}

	public int getTobeDeliveredAmount() {
		return tobeDeliveredAmount;
	}

	public void setTobeDeliveredAmount(int tobeDeliveredAmount) {
		this.tobeDeliveredAmount = tobeDeliveredAmount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAverageDelivery() {
		return averageDelivery;
	}

	public void setAverageDelivery(int averageDelivery) {
		this.averageDelivery = averageDelivery;
	}
}
