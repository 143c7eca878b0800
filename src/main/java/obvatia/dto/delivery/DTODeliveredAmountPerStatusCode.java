package obvatia.dto.delivery;

import java.io.Serializable;

/**
 * The delivered amount per status code data that a delegate or service hands on.
 */
public class DTODeliveredAmountPerStatusCode implements Serializable {
	private static final long serialVersionUID = 1L;

}
