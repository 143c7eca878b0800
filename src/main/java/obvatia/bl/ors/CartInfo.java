package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A cart as found by its ID code or number for a scan (the ID is the cart's), with the number of
 * packs on it and the result of the checks on it (checkResult, one of the constants).
 */
public class CartInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/** The cart may be used. */
	public static final int CHECK_OK = 0;
	/** No active cart has the ID code or number. */
	public static final int CHECK_NOT_FOUND = 1;
	/** No pack is loaded on the cart. */
	public static final int CHECK_NO_PACKS = 2;
	/** The cart is already in a sterilization run. */
	public static final int CHECK_IN_STERILIZATION_RUN = 3;
	/** The treatment type of the cart's load differs from that of the first scanned cart. */
	public static final int CHECK_OTHER_TREATMENT_TYPE = 4;
	/** The sterilizer (or, with the check for sterilization processes, no active sterilizer) has no process for the cart's treatment type. */
	public static final int CHECK_NO_STERILIZER_PROCESS = 5;

	private Cart cart;
	private int numberOfPacks;
	/**
	 * Holds one of the CHECK_ constants. The default 0 is CHECK_OK, so a result that was never set
	 * reads as a usable cart.
	 */
	private int checkResult;

	public CartInfo() {
		super();
	}

	/**
	 * The ID given here is the cart's; the cart object itself is set separately.
	 */
	public CartInfo(long id) {
		super(id);
	}

	public Cart getCart() {
		return cart;
	}

	public void setCart(Cart cart) {
		this.cart = cart;
	}

	public int getNumberOfPacks() {
		return numberOfPacks;
	}

	public void setNumberOfPacks(int numberOfPacks) {
		this.numberOfPacks = numberOfPacks;
	}

	public int getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(int checkResult) {
		this.checkResult = checkResult;
	}
}
