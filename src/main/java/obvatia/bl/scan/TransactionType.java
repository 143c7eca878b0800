package obvatia.bl.scan;

import obvatia.bl.PersistentObjectDesc;

/**
 * The kind of a scan or stock transaction (issue, soil, rag, ...), with its description per
 * language and the description that the factory gave it.
 */
public class TransactionType extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String factoryDescription;

	public TransactionType() {
		super();
	}

	/**
	 * Only the ID is set, as makeScan does with a transaction type ID; the factory description
	 * stays null.
	 */
	public TransactionType(long id) {
		super(id);
	}

	public String getFactoryDescription() {
		return factoryDescription;
	}

	public void setFactoryDescription(String factoryDescription) {
		this.factoryDescription = factoryDescription;
	}

}
