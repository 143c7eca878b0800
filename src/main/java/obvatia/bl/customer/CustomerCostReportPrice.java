package obvatia.bl.customer;

/**
 * A customer cost report price (CUSTOMERCOSTREPORTPRICE table). It is stored as a line of its owner (database flag).
 */
public class CustomerCostReportPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * The owner here is a ProductListPerCustomer, not a Customer as in the sibling GenericPrice
	 * lines. It is null until set.
	 */
	private ProductListPerCustomer productListPerCustomer;

	public CustomerCostReportPrice() {
		super();
	}

	public CustomerCostReportPrice(long id) {
		super(id);
	}

	public ProductListPerCustomer getProductListPerCustomer() {
		return productListPerCustomer;
	}

	public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
		this.productListPerCustomer = productListPerCustomer;
	}
}
