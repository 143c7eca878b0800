package obvatia.bl.customer;

import java.io.Serializable;

/**
 * The rental quantity adjustment data that a delegate or service hands on.
 */
public class RentalQuantityAdjustmentDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
