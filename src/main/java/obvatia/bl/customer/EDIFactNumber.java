package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * An edi fact number.
 */
public class EDIFactNumber extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public EDIFactNumber() {
		super();
	}

	public EDIFactNumber(long id) {
		super(id);
	}

	/**
	 * The check digit of a 12-digit location number (ILN/GLN): from the right, the digits are
	 * weighted 3 and 1 in turn, and the digit brings their sum to a multiple of 10.
	 */
	public static int calculateCheckDigit(long number) {
		int sum = 0;
		boolean weightThree = true;
		// Digits are read from the right, and zero or a negative number skips the loop. Example:
		// 123 gives 3*3 + 2*1 + 1*3 = 14.
		for (long rest = number; rest > 0; rest /= 10) {
			sum += (int) (rest % 10) * (weightThree ? 3 : 1);
			weightThree = !weightThree;
		}
		// 14 gives (10 - 4) % 10 = 6; the outer % 10 turns a sum ending in 0 into 0 rather than
		// 10.
		return (10 - sum % 10) % 10;
	}
}
