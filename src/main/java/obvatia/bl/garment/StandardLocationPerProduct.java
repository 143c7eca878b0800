package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;

/**
 * A standard stock room location of a product, for the general stock or a customer's (customer owned or not) stock, by priority;
 * with definePerSize it holds only the sizes of its standard locations per size. The client marks it for insert ('I') or delete
 * ('D') in dbFlag.
 */
public class StandardLocationPerProduct extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockRoomLocation stockRoomLocation;
	private Product product;
	/**
	 * Set independently of customer, so a flag and a customer can disagree; nothing here ties them
	 * together.
	 */
	private boolean customerOwned;
	private Customer customer;
	/**
	 * The only field with a non-default start: a new location is active until setActive(false).
	 */
	private boolean active = true;
	private boolean definePerSize;
	/**
	 * Starts at 0 until set; nothing here checks that priorities of one product are distinct.
	 */
	private int priority;
	private char dbFlag;

	public StandardLocationPerProduct() {
		super();
	}

	/**
	 * Sets only the ID; the other fields keep their defaults, with active still true.
	 */
	public StandardLocationPerProduct(long id) {
		super(id);
	}

	public StockRoomLocation getStockRoomLocation() {
		return stockRoomLocation;
	}

	public void setStockRoomLocation(StockRoomLocation stockRoomLocation) {
		this.stockRoomLocation = stockRoomLocation;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isDefinePerSize() {
		return definePerSize;
	}

	public void setDefinePerSize(boolean definePerSize) {
		this.definePerSize = definePerSize;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
