package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Timestamp;

/**
 * A bundle of items with one ID code (a row of UNIQUEBUNDLE): how many of which product, size and
 * finishing method, the customer that it belongs to, and when it was scanned out (null while it is
 * in).
 */
public class UniqueBundle extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * The number of items in the bundle. They all share the bundle's one product, size and
	 * finishing method.
	 */
	private int quantity;
	private Customer customer;
	private Timestamp outscanDate;

	public UniqueBundle() {
		super();
	}

	/**
	 * Only the ID is set; product, size, customer and the other references stay null until filled.
	 */
	public UniqueBundle(long id) {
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

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Timestamp getOutscanDate() {
		return outscanDate;
	}

	public void setOutscanDate(Timestamp outscanDate) {
		this.outscanDate = outscanDate;
	}

}
