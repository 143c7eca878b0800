package obvatia.bl.product;

import obvatia.bl.PersistentObject;
import java.sql.Date;

/**
 * A SupplierProductPrice as the persistence delegates read and store it.
 */
public class SupplierProductPrice extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private SupplierProduct supplierProduct;
	private double price;
	private Date startDate;
	private long useForPriceCopy;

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
}
