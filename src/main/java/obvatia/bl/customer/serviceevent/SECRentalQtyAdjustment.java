/*
 * Links a rental quantity adjustment to a service event as a persistent child line. As an IPOChild
 * it carries a one-letter database flag that other code reads and changes through getDbFlag and
 * setDbFlag.
 */
package obvatia.bl.customer.serviceevent;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.RentalQuantityAdjustment;

/**
 * A sec rental qty adjustment (SECRENTALQTYADJUSTMENT table). It is stored as a line of its owner (database flag).
 */
public class SECRentalQtyAdjustment extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Every new instance starts with 'X'; this class gives the letter no meaning, so whatever
	 * meaning it has is decided by the code that reads it.
	 */
	private char dbFlag = 'X';
	/**
	 * May be null until set; it is stored as given.
	 */
	private RentalQuantityAdjustment rentalQuantityAdjustment;

	public SECRentalQtyAdjustment() {
		super();
	}

	public SECRentalQtyAdjustment(long id) {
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

	public RentalQuantityAdjustment getRentalQuantityAdjustment() {
		return rentalQuantityAdjustment;
	}

	public void setRentalQuantityAdjustment(RentalQuantityAdjustment rentalQuantityAdjustment) {
		this.rentalQuantityAdjustment = rentalQuantityAdjustment;
	}
}
