package obvatia.dto.garment;

import java.io.Serializable;
import java.sql.Date;

/**
 * The default delivery date of a work order (line) and what it is made of: the days of service, of
 * prewash (with whether the garment is prewashed) and of logistics, counted from the day number
 * of the week it starts on.
 */
public class DTOWorkOrderDelivery implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All fields are final. Only the default delivery date has a getter; the other parts appear
	 * only in toString.
	 */
	private final long workOrderLineID;
	private final Date defaultDeliveryDate;
	private final int extraDays;
	private final int serviceDays;
	private final int preWash;
	private final int prewashDays;
	private final int dayNumber;
	private final int logisticalDays;

	/**
	 * Six int arguments follow in a row, so swapping two still compiles. Keep the order: extra,
	 * service, preWash, prewash days, day number, logistical days.
	 */
	public DTOWorkOrderDelivery(long workOrderLineID, Date defaultDeliveryDate, int extraDays, int serviceDays, int preWash, int prewashDays, int dayNumber,
			int logisticalDays) {
		this.workOrderLineID = workOrderLineID;
		this.defaultDeliveryDate = defaultDeliveryDate;
		this.extraDays = extraDays;
		this.serviceDays = serviceDays;
		// preWash is an int that tells whether the garment is prewashed; prewashDays is the number
		// of days.
		this.preWash = preWash;
		this.prewashDays = prewashDays;
		this.dayNumber = dayNumber;
		this.logisticalDays = logisticalDays;
	}

	public Date getDefaultDeliveryDate() {
		return defaultDeliveryDate;
	}

	@Override
	public String toString() {
		return "DTOWorkOrderDelivery [workOrderLineID=" + workOrderLineID + ", defaultDeliveryDate=" + defaultDeliveryDate + ", extraDays=" + extraDays
				+ ", serviceDays=" + serviceDays + ", preWash=" + preWash + ", prewashDays=" + prewashDays + ", dayNumber=" + dayNumber + ", logisticalDays="
				+ logisticalDays + "]";
	}
}
