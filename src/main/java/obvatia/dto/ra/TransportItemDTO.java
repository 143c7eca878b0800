package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The transport item data that a delegate or service hands on.
 */
public class TransportItemDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
