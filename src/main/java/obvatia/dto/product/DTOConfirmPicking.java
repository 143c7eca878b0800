package obvatia.dto.product;

import java.io.Serializable;

/**
 * What of a pick list line is picked for sales (of sales notes, SN, and of mounting orders, MO) and what
 * for other work orders, from its pick list line origins.
 */
public class DTOConfirmPicking implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Quantity picked for sales notes (SN).
	 */
	private long qtySalesOriginSN;
	/**
	 * Quantity picked for mounting orders (MO).
	 */
	private long qtySalesOriginMO;
	/**
	 * Quantity picked for work orders other than SN and MO sales.
	 */
	private long qtyNOSales;

	public long getQtySalesOriginSN() {
		return qtySalesOriginSN;
	}

	public void setQtySalesOriginSN(long qtySalesOriginSN) {
		this.qtySalesOriginSN = qtySalesOriginSN;
	}

	public long getQtySalesOriginMO() {
		return qtySalesOriginMO;
	}

	public void setQtySalesOriginMO(long qtySalesOriginMO) {
		this.qtySalesOriginMO = qtySalesOriginMO;
	}

	public long getQtyNOSales() {
		return qtyNOSales;
	}

	public void setQtyNOSales(long qtyNOSales) {
		this.qtyNOSales = qtyNOSales;
	}
}
