package obvatia.dto.delivery;

import java.io.Serializable;

/**
 * The day of week delivery scheme data that a delegate or service hands on.
 */
public class DTODayOfWeekDeliveryScheme implements Serializable {
	private static final long serialVersionUID = 1L;

}
