package obvatia.bl.garment;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A PurchaseOrderAddressInfo as the persistence delegates read and store it.
 */
public class PurchaseOrderAddressInfo extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag;

	public PurchaseOrderAddressInfo() {
		super();
	}

	public PurchaseOrderAddressInfo(long id) {
		super(id);
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
