package obvatia.bl.pwb;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A product that a client invoice category invoices (a line of the category, keyed by the
 * category and the product's ID, as the category's special charges are by theirs).
 */
public class ClientInvoiceCategoryProduct extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as 'X' for every new object; setDbFlag takes any char without checking it.
	 */
	private char dbFlag = 'X';
	private ClientInvoiceCategory clientInvoiceCategory;

	public ClientInvoiceCategoryProduct() {
		super();
	}

	/**
	 * The id is the product's ID, so the category is also needed to tell two lines apart.
	 */
	public ClientInvoiceCategoryProduct(long id) {
		super(id);
	}

	public ClientInvoiceCategory getClientInvoiceCategory() {
		return clientInvoiceCategory;
	}

	public void setClientInvoiceCategory(ClientInvoiceCategory clientInvoiceCategory) {
		this.clientInvoiceCategory = clientInvoiceCategory;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
