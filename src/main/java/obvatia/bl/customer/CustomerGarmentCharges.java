/*
 * Holds two int codes as a PersistentObject with plain accessors, one for positive moves and one
 * for negative moves.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer garment charges.
 */
public class CustomerGarmentCharges extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Both codes start at 0 and the setters take any int; what each value selects is decided by
	 * the code that reads them.
	 */
	private int rentCalcMethodPositiveMove;
	private int rentCalcMethodNegativeMove;

	public CustomerGarmentCharges() {
		super();
	}

	public CustomerGarmentCharges(long id) {
		super(id);
	}

	public int getRentCalcMethodPositiveMove() {
		return rentCalcMethodPositiveMove;
	}

	public void setRentCalcMethodPositiveMove(int rentCalcMethodPositiveMove) {
		this.rentCalcMethodPositiveMove = rentCalcMethodPositiveMove;
	}

	public int getRentCalcMethodNegativeMove() {
		return rentCalcMethodNegativeMove;
	}

	public void setRentCalcMethodNegativeMove(int rentCalcMethodNegativeMove) {
		this.rentCalcMethodNegativeMove = rentCalcMethodNegativeMove;
	}
}
