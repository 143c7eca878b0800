/*
 * Holds one dated price of a supplier product, with a link back to that product and a dbFlag.
 */
package obvatia.bl.product;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.IPOPrice;
import java.sql.Date;

/**
 * A SupplierProductPrice as the persistence delegates read and store it.
 */
public class SupplierProductPrice extends PersistentObject implements IPOChild, IPOPrice {
	private static final long serialVersionUID = 1L;

	private SupplierProduct supplierProduct;
	private double price;
	/**
	 * A java.sql.Date is mutable and is returned as the stored object, so a caller that changes it
	 * changes this price's start date.
	 */
	private Date startDate;
	/**
	 * Getter only in this class, so through these methods it reads 0.
	 */
	private long useForPriceCopy;
	private char dbFlag;

	public SupplierProductPrice() {
		super();
	}

	public SupplierProductPrice(long id) {
		super(id);
	}

	public SupplierProduct getSupplierProduct() {
		return supplierProduct;
	}

	public void setSupplierProduct(SupplierProduct supplierProduct) {
		this.supplierProduct = supplierProduct;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public long getUseForPriceCopy() {
		return useForPriceCopy;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
