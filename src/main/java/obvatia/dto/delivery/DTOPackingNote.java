package obvatia.dto.delivery;

import java.io.Serializable;
import java.sql.Date;

/**
 * The packing note data that a delegate or service hands on.
 */
public class DTOPackingNote implements Serializable {
	private static final long serialVersionUID = 1L;

	private Date deliveryDate;

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
}
