package obvatia.bl.customer;

/**
 * A customer wash price.
 */
public class CustomerWashPrice extends GenericWashPrice {
	private static final long serialVersionUID = 1L;

	private int priceType;
	private ProductListPerCustomer productListPerCustomer;

	public CustomerWashPrice() {
		super();
	}

	public CustomerWashPrice(long id) {
		super(id);
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public ProductListPerCustomer getProductListPerCustomer() {
		return productListPerCustomer;
	}

	public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
		this.productListPerCustomer = productListPerCustomer;
	}
}
