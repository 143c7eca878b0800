package obvatia.dto.delivery;

import java.io.Serializable;
import java.sql.Date;

/**
 * The day of week delivery scheme data that a delegate or service hands on: a possible delivery date of a delivery
 * scheme and the day of the week (DAY_ID) that it falls on.
 */
public class DTODayOfWeekDeliveryScheme implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both members are set only by the constructor and have no setters. The Date is still mutable
	 * and is returned as stored.
	 */
	private long dayID;
	private Date deliveryDate;

	public DTODayOfWeekDeliveryScheme(long dayID, Date deliveryDate) {
		this.dayID = dayID;
		this.deliveryDate = deliveryDate;
	}

	public long getDayID() {
		return dayID;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}
}
