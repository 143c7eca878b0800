package obvatia.dto.garment;

import java.io.Serializable;
import java.sql.Date;

/**
 * A DTOWorkOrderDelivery as the persistence delegates read and store it.
 */
public class DTOWorkOrderDelivery implements Serializable {
	private static final long serialVersionUID = 1L;

	private Date defaultDeliveryDate;

	public Date getDefaultDeliveryDate() {
		return defaultDeliveryDate;
	}
}
