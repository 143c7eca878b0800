package obvatia.dto.delivery;

import java.io.Serializable;

/**
 * The delivery scan data that a delegate or service hands on.
 */
public class DTODeliveryScan implements Serializable {
	private static final long serialVersionUID = 1L;

}
