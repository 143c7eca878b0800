package obvatia.bl.issueworkordersinbatch;

import java.io.Serializable;

/**
 * What a work order line was purchased for (IPDWorkOrderLine.getPurchaseInfoForWOL): the supplier
 * and currency of the purchase order and the price and ID of its line. The items issued for the
 * work order line get them in their fixed info.
 */
public class DTOPurchaseInfo implements Serializable {
	/**
	 * Kept fixed so that serialized instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All four stay 0 (price 0.0) until their setters are called, since the class has only the
	 * default constructor.
	 */
	private long supplierId;
	private long currencyId;
	private double price;
	private long purchaseOrderLineId;

	public long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(long supplierId) {
		this.supplierId = supplierId;
	}

	public long getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(long currencyId) {
		this.currencyId = currencyId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public long getPurchaseOrderLineId() {
		return purchaseOrderLineId;
	}

	public void setPurchaseOrderLineId(long purchaseOrderLineId) {
		this.purchaseOrderLineId = purchaseOrderLineId;
	}
}
