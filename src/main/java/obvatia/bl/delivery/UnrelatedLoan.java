package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

/**
 * An unrelated loan.
 */
public class UnrelatedLoan extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Product product;

	public UnrelatedLoan() {
		super();
	}

	public UnrelatedLoan(long id) {
		super(id);
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}
}
