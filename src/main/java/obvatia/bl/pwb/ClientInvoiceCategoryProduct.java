package obvatia.bl.pwb;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A product that a client invoice category invoices (a line of the category).
 */
public class ClientInvoiceCategoryProduct extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag = 'X';

	public ClientInvoiceCategoryProduct() {
		super();
	}

	public ClientInvoiceCategoryProduct(long id) {
		super(id);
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
