package obvatia.dto.tla.response;

/**
 * The answer to the end of a loading.
 */
public class TLAFinishTruckLoadingResponseDTO extends TLAResponseDTO {
	/**
	 * No fields of its own. The outcome is carried only by the inherited errorCode.
	 */
	private static final long serialVersionUID = 1L;
}
