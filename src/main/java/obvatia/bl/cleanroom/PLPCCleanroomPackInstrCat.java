package obvatia.bl.cleanroom;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A cleanroom packing instruction category linked to a line of a customer's product list (PLPCCLEANROOMPACKINSTRCAT, keyed by PRODUCTLISTPERCUSTOMER_ID and CLEANROOMPACKINSTRCAT_ID); its ID is the category's.
 */
public class PLPCCleanroomPackInstrCat extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * A plain ID, while the category is held as an object. The line together with the category
	 * forms the key, since the ID alone is the category's.
	 */
	private long productListPerCustomerID;
	private CleanroomPackInstrCat cleanroomPackInstrCat;
	/**
	 * Starts as 'X' until storing the product list line is to insert, update or delete the link.
	 */
	private char dbFlag = 'X';

	public PLPCCleanroomPackInstrCat() {
		super();
	}

	public PLPCCleanroomPackInstrCat(long id) {
		super(id);
	}

	public long getProductListPerCustomerID() {
		return productListPerCustomerID;
	}

	public void setProductListPerCustomerID(long productListPerCustomerID) {
		this.productListPerCustomerID = productListPerCustomerID;
	}

	public CleanroomPackInstrCat getCleanroomPackInstrCat() {
		return cleanroomPackInstrCat;
	}

	public void setCleanroomPackInstrCat(CleanroomPackInstrCat cleanroomPackInstrCat) {
		this.cleanroomPackInstrCat = cleanroomPackInstrCat;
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
