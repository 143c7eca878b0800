package obvatia.dto.contract;

import java.io.Serializable;

/**
 * The product compliancy status data that a delegate or service hands on.
 */
public class DTOProductCompliancyStatus implements Serializable {
	private static final long serialVersionUID = 1L;

}
