/*
 * Carries one stock valuation row for a stock room, a product and a product group: a general stock
 * quantity, a customer stock quantity and a value. The fields are filled one by one through
 * setters after the no-argument constructor, and nothing here derives the value from the
 * quantities.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;

/**
 * A StockValueFifoGeneral as the persistence delegates read and store it.
 */
public class StockValueFifoGeneral extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockRoom stockroom;
	private Product product;
	private ProductGroup productgroup;
	private long generalStockQty;
	private long customerStockQty;
	/**
	 * A double, so sums of values carry binary rounding, and no formula here ties it to the two
	 * quantities.
	 */
	private double value;

	public StockValueFifoGeneral() {
		super();
	}

	public StockRoom getStockroom() {
		return stockroom;
	}

	public void setStockroom(StockRoom stockroom) {
		this.stockroom = stockroom;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public ProductGroup getProductgroup() {
		return productgroup;
	}

	public void setProductgroup(ProductGroup productgroup) {
		this.productgroup = productgroup;
	}

	public long getGeneralStockQty() {
		return generalStockQty;
	}

	public void setGeneralStockQty(long generalStockQty) {
		this.generalStockQty = generalStockQty;
	}

	public long getCustomerStockQty() {
		return customerStockQty;
	}

	public void setCustomerStockQty(long customerStockQty) {
		this.customerStockQty = customerStockQty;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
