/*
 * Pairs a ContractCustomer with a product, a size definition and a quantity, each a plain property
 * with a getter and a setter.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * The standard inventory of a product and size that a contract lays down for one of its customers.
 */
public class ContractStdInventory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private ContractCustomer contractCustomer;
	private Product product;
	private SizeDefinition sizeDefinition;
	/**
	 * quantity is an int with no bound, so 0 or a negative number is stored as given. Nothing here
	 * prevents two entries for the same customer, product and size.
	 */
	private int quantity;

	public ContractStdInventory() {
		super();
	}

	public ContractStdInventory(long id) {
		super(id);
	}

	public ContractCustomer getContractCustomer() {
		return contractCustomer;
	}

	public void setContractCustomer(ContractCustomer contractCustomer) {
		this.contractCustomer = contractCustomer;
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

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
