/*
 * Stores a supplier product's ordering-terms level, its supplier model and three int settings. The
 * getters come first and the setters after, and each reads or writes only its own field.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A AggSupplierProduct as the persistence delegates read and store it.
 */
public class AggSupplierProduct extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int orderTermsLevel;
	private SupplierModel supplierModel;
	private int codeUniquely;
	private int preWash;
	/**
	 * An int rather than a boolean, so it is 0 on a new object and can hold more than two states.
	 */
	private int allowSupplierModifications;

	public AggSupplierProduct() {
		super();
	}

	public AggSupplierProduct(long id) {
		super(id);
	}

	public int getOrderTermsLevel() {
		return orderTermsLevel;
	}

	public SupplierModel getSupplierModel() {
		return supplierModel;
	}

	public int getCodeUniquely() {
		return codeUniquely;
	}

	public int getPreWash() {
		return preWash;
	}

	public int getAllowSupplierModifications() {
		return allowSupplierModifications;
	}

	public void setOrderTermsLevel(int orderTermsLevel) {
		this.orderTermsLevel = orderTermsLevel;
	}

	public void setSupplierModel(SupplierModel supplierModel) {
		this.supplierModel = supplierModel;
	}

	public void setCodeUniquely(int codeUniquely) {
		this.codeUniquely = codeUniquely;
	}

	public void setPreWash(int preWash) {
		this.preWash = preWash;
	}

	public void setAllowSupplierModifications(int allowSupplierModifications) {
		this.allowSupplierModifications = allowSupplierModifications;
	}
}
