package obvatia.dto;

/**
 * Whether an ID code may be received on a purchase order (active), and otherwise the key of the message that says why not
 * (description): ScanService.validateUniqueItemForReceiveItemsFromPOMultiRead.
 */
public class DTOOrderPriority extends DTOActiveDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * Goes through the inherited public setters, so both values can still change after
	 * construction.
	 */
	public DTOOrderPriority(boolean active, String description) {
		setActive(active);
		setDescription(description);
	}
}
