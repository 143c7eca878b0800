/*
 * Plain holder for one grouped deposit row. The group is identified by five long IDs, and the
 * values carried for it are quantity and firstStockExpirationDate. Both values are supplied
 * through setters, because the class computes nothing itself. Unset fields read 0 or null.
 */
package obvatia.dto.ors;

import java.io.Serializable;
import java.sql.Date;

/**
 * The OR packs in deposit of one product, size and finishing method, produced by one business unit for one delivery
 * business unit: their number and the earliest stock expiration date.
 */
public class DTODepositORPacks implements Serializable {
	/**
	 * Fixed at 1 so that serialized instances stay compatible with this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The five IDs default to 0 and are not validated: product, size definition, finishing method,
	 * production business unit and delivery business unit. A 0 therefore cannot be told apart from
	 * an ID that was never set.
	 */
	private long productID;
	private long sizeDefinitionID;
	private long finishingMethodID;
	private long prodBusinessUnitID;
	private long deliveryBusinessUnitID;
	/**
	 * An int count taken unchecked. If the caller passes a negative number or zero, it is stored
	 * as given.
	 */
	private int quantity;
	/**
	 * A mutable java.sql.Date held by reference. It is null until setFirstStockExpirationDate
	 * runs.
	 */
	private Date firstStockExpirationDate;

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public long getProdBusinessUnitID() {
		return prodBusinessUnitID;
	}

	public void setProdBusinessUnitID(long prodBusinessUnitID) {
		this.prodBusinessUnitID = prodBusinessUnitID;
	}

	public long getDeliveryBusinessUnitID() {
		return deliveryBusinessUnitID;
	}

	public void setDeliveryBusinessUnitID(long deliveryBusinessUnitID) {
		this.deliveryBusinessUnitID = deliveryBusinessUnitID;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public Date getFirstStockExpirationDate() {
		return firstStockExpirationDate;
	}

	public void setFirstStockExpirationDate(Date firstStockExpirationDate) {
		this.firstStockExpirationDate = firstStockExpirationDate;
	}
}
