/*
 * Carries one consumption point product between the server and the route devices as a plain
 * mutable bean, filled and read only through its paired setters and getters. Nothing is checked or
 * derived: each setter stores its argument as given and each getter hands it back. Fields left
 * unset keep the Java defaults, 0 for the IDs and ints and null for productCode, so a reader
 * cannot tell an unset ID from a stored 0.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * A product of a consumption point as the mobile applications get it (IPDDistributionPoint.getAllConsumptionPointProductsForRA):
 * the product line of the distribution point (PRODUCTLISTPERDISTRIBPOINT), its point and customer, the product with its code,
 * size and finishing method, the ordering method and the count sequence.
 */
public class ConsumpPointProdDTO implements Serializable {
	/**
	 * Java serialization compares this value on both ends, and a reader whose class declares a
	 * different value rejects the stream with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private long productListPerDistributionPointID;
	private long consumptionPointID;
	private long customerID;
	private long productID;
	private String productCode;
	private long sizeDefinitionID;
	private long finishingMethodID;
	/**
	 * A plain int with no range check; what each value means is decided by the code that sets it,
	 * and it reads 0 when never set.
	 */
	private int orderingMethod;
	private int countSequence;

	public long getProductListPerDistributionPointID() {
		return productListPerDistributionPointID;
	}

	public void setProductListPerDistributionPointID(long productListPerDistributionPointID) {
		this.productListPerDistributionPointID = productListPerDistributionPointID;
	}

	public long getConsumptionPointID() {
		return consumptionPointID;
	}

	public void setConsumptionPointID(long consumptionPointID) {
		this.consumptionPointID = consumptionPointID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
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

	public int getOrderingMethod() {
		return orderingMethod;
	}

	public void setOrderingMethod(int orderingMethod) {
		this.orderingMethod = orderingMethod;
	}

	public int getCountSequence() {
		return countSequence;
	}

	public void setCountSequence(int countSequence) {
		this.countSequence = countSequence;
	}
}
