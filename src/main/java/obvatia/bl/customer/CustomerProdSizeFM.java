package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A product, size and finishing method of a customer with a quantity: the items of a client per product
 * (PDUniqueResidentialItemProduct.getProductsInfoPerClient; all null for the items without a product).
 */
public class CustomerProdSizeFM extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private int quantity;

	/**
	 * These two constructors leave every field null and the quantity 0. Nothing can fill the
	 * fields afterwards.
	 */
	public CustomerProdSizeFM() {
		super();
	}

	public CustomerProdSizeFM(long id) {
		super(id);
	}

	/**
	 * This is the only way to set the fields, because there are no setters. An instance is fixed
	 * once built. Any argument may be null, and the quantity is not checked.
	 */
	public CustomerProdSizeFM(Customer customer, Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod, int quantity) {
		super();
		this.customer = customer;
		this.product = product;
		this.sizeDefinition = sizeDefinition;
		this.finishingMethod = finishingMethod;
		this.quantity = quantity;
	}

	public Customer getCustomer() {
		return customer;
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public int getQuantity() {
		return quantity;
	}
}
