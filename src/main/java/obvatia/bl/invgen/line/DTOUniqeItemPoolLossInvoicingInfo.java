package obvatia.bl.invgen.line;

import obvatia.bl.customer.ProductListPerCustomer;

import java.io.Serializable;

/**
 * The unique pool items lost (or credited) for one product list line and business unit that an
 * invoice line charges (or credits): how many, and their total amount.
 */
public class DTOUniqeItemPoolLossInvoicingInfo implements Serializable {
	/**
	 * Keep this value while serialized forms must stay readable; change it when the fields change
	 * incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private int numberOfItems;
	/**
	 * The total over all items, not per item: 30.0 for 3 items is 10.0 each.
	 */
	private double totalAmount;
	private ProductListPerCustomer plpc;
	/**
	 * 0 until set.
	 */
	private long businessUnitId;

	public int getNumberOfItems() {
		return numberOfItems;
	}

	public void setNumberOfItems(int numberOfItems) {
		this.numberOfItems = numberOfItems;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public ProductListPerCustomer getPlpc() {
		return plpc;
	}

	public void setPlpc(ProductListPerCustomer plpc) {
		this.plpc = plpc;
	}

	public long getBusinessUnitId() {
		return businessUnitId;
	}

	public void setBusinessUnitId(long businessUnitId) {
		this.businessUnitId = businessUnitId;
	}
}
