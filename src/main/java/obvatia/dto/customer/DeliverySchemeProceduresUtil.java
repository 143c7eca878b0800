package obvatia.dto.customer;

import java.io.Serializable;

/**
 * The delivery scheme procedures util data that a delegate or service hands on.
 */
public class DeliverySchemeProceduresUtil implements Serializable {
	private static final long serialVersionUID = 1L;

}
