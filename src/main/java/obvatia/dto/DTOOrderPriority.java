package obvatia.dto;

/**
 * Whether a scanned code is valid for receiving items of a purchase order, with the message that tells why not.
 */
public class DTOOrderPriority extends DTOActiveDesc {
	private static final long serialVersionUID = 1L;
}
