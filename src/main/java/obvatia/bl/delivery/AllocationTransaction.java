/*
 * Holds one allocation transaction: the date, product, size and finishing method it concerns and
 * its quantities, all read and written through getters and setters with no logic of their own.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;

import java.sql.Date;

/**
 * An allocation transaction.
 */
public class AllocationTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Date allocationDate;
	/**
	 * emergency, onHand, returned and stocked are Integer, so they can be null, while parLevel,
	 * origin and qtyUsage are int and read 0 until set.
	 */
	private Integer emergency;
	private FinishingMethod finishingMethod;
	private Integer onHand;
	private int origin;
	/**
	 * parLevel and the quantity fields share their names with the ALLOCATIONTRANSACTION columns
	 * that AllocationProcessor fills; for a reallocation, stocked there is max(parLevel - onHand,
	 * 0), so a par level of 20 with 14 on hand gives 6, and with 25 on hand gives 0.
	 */
	private int parLevel;
	private ProductLink product;
	private int qtyUsage;
	private Integer returned;
	private SizeDefinitionLink sizeDefinitionLink;
	private Integer stocked;

	public AllocationTransaction() {
		super();
	}

	public AllocationTransaction(long id) {
		super(id);
	}

	public Date getAllocationDate() {
		return allocationDate;
	}

	public void setAllocationDate(Date allocationDate) {
		this.allocationDate = allocationDate;
	}

	public Integer getEmergency() {
		return emergency;
	}

	public void setEmergency(Integer emergency) {
		this.emergency = emergency;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public Integer getOnHand() {
		return onHand;
	}

	public void setOnHand(Integer onHand) {
		this.onHand = onHand;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public int getParLevel() {
		return parLevel;
	}

	public void setParLevel(int parLevel) {
		this.parLevel = parLevel;
	}

	public ProductLink getProduct() {
		return product;
	}

	public void setProduct(ProductLink product) {
		this.product = product;
	}

	public int getQtyUsage() {
		return qtyUsage;
	}

	public void setQtyUsage(int qtyUsage) {
		this.qtyUsage = qtyUsage;
	}

	public Integer getReturned() {
		return returned;
	}

	public void setReturned(Integer returned) {
		this.returned = returned;
	}

	public SizeDefinitionLink getSizeDefinitionLink() {
		return sizeDefinitionLink;
	}

	public void setSizeDefinitionLink(SizeDefinitionLink sizeDefinitionLink) {
		this.sizeDefinitionLink = sizeDefinitionLink;
	}

	public Integer getStocked() {
		return stocked;
	}

	public void setStocked(Integer stocked) {
		this.stocked = stocked;
	}
}
