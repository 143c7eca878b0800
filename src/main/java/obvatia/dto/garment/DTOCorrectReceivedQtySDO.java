package obvatia.dto.garment;

import obvatia.bl.PersistentObject;

/**
 * A received quantity to correct, as the client hands it in; its ID is the work order line whose
 * stock transactions the correction is linked to (CorrectReceivedQtyFromSDOProcessing).
 */
public class DTOCorrectReceivedQtySDO extends PersistentObject {
	/**
	 * Adds no fields; all it carries comes from PersistentObject.
	 */
	private static final long serialVersionUID = 1L;
}
