package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.Supplier;

/**
 * A supplier del days (SUPPLIERDELDAY table). It is stored as a line of its owner (database flag).
 */
public class SupplierDelDays extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Every new instance starts with flag 'X'. The IPOChild getter and setter read and write it.
	 */
	private char dbFlag = 'X';
	/**
	 * The number of days is not range-checked and stays 0 until set.
	 */
	private int days;
	private Supplier supplier;

	public SupplierDelDays() {
		super();
	}

	public SupplierDelDays(long id) {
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

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}
}
