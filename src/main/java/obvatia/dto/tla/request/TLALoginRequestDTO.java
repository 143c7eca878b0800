package obvatia.dto.tla.request;

/**
 * The login of a user of the truck load assistant.
 */
public class TLALoginRequestDTO extends TLARequestDTO {
	/**
	 * Has no fields of its own. A login carries only the inherited device info.
	 */
	private static final long serialVersionUID = 1L;
}
