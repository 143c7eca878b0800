/*
 * Links a product to a stock room, for a customer or not, with a supply chain per grade category,
 * through plain accessors.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;

/**
 * A StockRoomProduct as the persistence delegates read and store it.
 */
public class StockRoomProduct extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The field and its accessors spell stockroom in lowercase, unlike StockRoom elsewhere.
	 */
	private StockRoom stockroom;
	private Product product;
	private Customer customer;
	/**
	 * A String here, while StockDefinitionPerItem and StandardLocationPerProduct hold
	 * customerOwned as a boolean. The service's queries compare such columns with 'Y' and 'N'.
	 */
	private String customerOwned;
	private int supplyChainPerGradeCategory;

	public StockRoomProduct() {
		super();
	}

	public StockRoomProduct(long id) {
		super(id);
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

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public String getCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(String customerOwned) {
		this.customerOwned = customerOwned;
	}

	public int getSupplyChainPerGradeCategory() {
		return supplyChainPerGradeCategory;
	}

	public void setSupplyChainPerGradeCategory(int supplyChainPerGradeCategory) {
		this.supplyChainPerGradeCategory = supplyChainPerGradeCategory;
	}
}
