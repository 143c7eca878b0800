package obvatia.util;

/**
 * Smart barcodes: the codes pre-printed on the labels of a customer's garments, before the
 * garments are known to the server. A smart barcode is all digits: the customer number followed
 * by the number of the route that serves the customer, in its last ROUTE_NUMBER_DIGITS digits. A
 * route return that scans one selects, step by step, what the new garment is.
 */
public final class SmartBarcodeUtils {

	/** The digits of the route number at the end of a smart barcode. */
	public static final int ROUTE_NUMBER_DIGITS = 4;

	/** The steps of the selection of a new garment for a scanned smart barcode, in their order. */
	public enum SelectionSteps {
		/** the wearer employment of the customer that the garment is for */
		WEARER_EMPLOYMENT,
		/** the wearer inventory line (product and size) of that wearer employment */
		WEARER_INVENTORY
	}

	private SmartBarcodeUtils() {
	}

	/** Whether the code has the form of a smart barcode: digits only, with a customer number before the route number. */
	public static boolean isSmartBarcode(String idCode) {
		// There must be more than ROUTE_NUMBER_DIGITS digits, so at least one is left for the
		// customer: "12345" qualifies, "1234" does not.
		return idCode != null && idCode.length() > ROUTE_NUMBER_DIGITS && idCode.chars().allMatch(Character::isDigit);
	}

	/** The route number of the smart barcode; 0 when the code is not one. */
	public static int getRouteNumber(String idCode) {
		// Four digits always fit an int: "1230042" gives route 42.
		return isSmartBarcode(idCode) ? Integer.parseInt(idCode.substring(idCode.length() - ROUTE_NUMBER_DIGITS)) : 0;
	}

	/** The customer number of the smart barcode; 0 when the code is not one. */
	public static long getCustomerNumber(String idCode) {
		// "1230042" gives customer 123. A customer part beyond the long range makes parseLong
		// throw.
		return isSmartBarcode(idCode) ? Long.parseLong(idCode.substring(0, idCode.length() - ROUTE_NUMBER_DIGITS)) : 0;
	}
}
