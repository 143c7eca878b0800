package obvatia.bl.delivery;

/**
 * What a packing station may do with a packing note, by the note's status (STATUS of type PN: 10 new, 20 in
 * progress, 30 processed, 40 cancelled). An open note (10 or 20) is packed, parked and processed; with the customer
 * packing note module a processed note may still be printed again. The statuses are those that the rest of the
 * code uses (PackingAssistantMobileWS, CheckPackingNotePermissionToUpdateAspect).
 */
public final class PackingNoteHelper {

	/** getPrintOrProcessAction: nothing may be done with the note. */
	public static final int ACTION_NONE = 0;
	/** getPrintOrProcessAction: the note is processed (which makes it the delivery note). */
	public static final int ACTION_PROCESS = 1;
	/** getPrintOrProcessAction: the processed note is printed again. */
	public static final int ACTION_PRINT = 2;

	/**
	 * No instances; the class only holds static checks.
	 */
	private PackingNoteHelper() {
	}

	/**
	 * A note without a status gives a null code, which matches no status, so such a note is
	 * neither open nor processed.
	 */
	private static String getStatusCode(PackingNote packingNote) {
		return packingNote.getStatus() == null ? null : packingNote.getStatus().getCode();
	}

	private static boolean isOpen(PackingNote packingNote) {
		String code = getStatusCode(packingNote);
		// The literal comes first so that a null code gives false instead of a
		// NullPointerException.
		return "10".equals(code) || "20".equals(code);
	}

	/**
	 * Whether the note may be processed (it is open) or printed (it is processed and the customer packing note module
	 * is there).
	 */
	public static boolean isAllowedToProcessOrPrint(PackingNote packingNote, boolean hasCustomerPackingNoteModule) {
		// Built on getPrintOrProcessAction so that the two checks always agree.
		return getPrintOrProcessAction(packingNote, hasCustomerPackingNoteModule) != ACTION_NONE;
	}

	/** Whether the note may be parked: only an open note, as only an open note may still be packed. */
	public static boolean isAllowedToBeParked(PackingNote packingNote) {
		return isOpen(packingNote);
	}

	/** ACTION_PROCESS for an open note, ACTION_PRINT for a processed note with the module, else ACTION_NONE. */
	public static int getPrintOrProcessAction(PackingNote packingNote, boolean hasCustomerPackingNoteModule) {
		if (isOpen(packingNote)) {
			return ACTION_PROCESS;
		}
		// Reached only for a note that is not open. With the module off, a processed note gives
		// ACTION_NONE.
		if (hasCustomerPackingNoteModule && "30".equals(getStatusCode(packingNote))) {
			return ACTION_PRINT;
		}
		return ACTION_NONE;
	}
}
