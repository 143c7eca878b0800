package obvatia.dto.la;

import java.io.Serializable;

/**
 * A replenishment (stock count) schedule of a customer as the linen assistant (LA) app receives it.
 */
public class LAReplenishmentScheduleDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
