package obvatia.dto.contract;

import java.io.Serializable;

/**
 * The delivery compliancy status data that a delegate or service hands on.
 */
public class DTODeliveryCompliancyStatus implements Serializable {
	private static final long serialVersionUID = 1L;

}
