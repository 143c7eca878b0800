/*
 * Defines the stock of one product size in a stock room, either for the laundry's general stock
 * (no customer) or for a customer's stock, customer owned or not. It also holds a default supplier
 * and minimum and maximum quantities for new and used items. StockRoomService finds one by stock
 * room, product, size, customer and owned flag, and when asked creates a missing one with limits
 * from 0 to 99999. The service uses the default supplier's purchase price valid today as the piece
 * value, and gives 0 when there is no supplier.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;

/**
 * A StockDefinitionPerItem as the persistence delegates read and store it.
 */
public class StockDefinitionPerItem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;
	private Supplier defaultSupplier;
	private long minQtyNew;
	private StockRoom stockRoom;
	private Customer customer;
	/**
	 * Meaningful only with a customer. The service stores it as true only when the customer ID is
	 * above 0, and a lookup with no customer always matches 'N'.
	 */
	private boolean customerOwned;
	private long minQtyUsed;
	private long maxQtyNew;
	private long maxQtyUsed;

	public StockDefinitionPerItem() {
		super();
	}

	public StockDefinitionPerItem(long id) {
		super(id);
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public Supplier getDefaultSupplier() {
		return defaultSupplier;
	}

	public void setDefaultSupplier(Supplier defaultSupplier) {
		this.defaultSupplier = defaultSupplier;
	}

	public long getMinQtyNew() {
		return minQtyNew;
	}

	public void setMinQtyNew(long minQtyNew) {
		this.minQtyNew = minQtyNew;
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public long getMinQtyUsed() {
		return minQtyUsed;
	}

	public void setMinQtyUsed(long minQtyUsed) {
		this.minQtyUsed = minQtyUsed;
	}

	public long getMaxQtyNew() {
		return maxQtyNew;
	}

	public void setMaxQtyNew(long maxQtyNew) {
		this.maxQtyNew = maxQtyNew;
	}

	public long getMaxQtyUsed() {
		return maxQtyUsed;
	}

	public void setMaxQtyUsed(long maxQtyUsed) {
		this.maxQtyUsed = maxQtyUsed;
	}
}
