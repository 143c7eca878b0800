package obvatia.dto.tla.response;

/**
 * The answer to the marking of the route ready for transfer.
 */
public class TLAMarkReadyForTransferResponseDTO extends TLAResponseDTO {
	/**
	 * No fields of its own. The outcome is carried only by the inherited errorCode.
	 */
	private static final long serialVersionUID = 1L;
}
