/*
 * Carries one replenishment schedule as a mutable bean whose setters store values unchecked. The
 * IDs and the type read 0, and the code, description and deadline read null until they are set.
 */
package obvatia.dto.la;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A replenishment (stock count) schedule of a customer as the linen assistant (LA) app receives it.
 */
public class LAReplenishmentScheduleDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private long replenishmentScheduleID;
	private String code;
	private String description;
	private int replenishmentType;
	private long dayID;
	/**
	 * A java.sql.Timestamp is mutable, and the getter hands out the stored instance itself, so
	 * changing the returned object also changes this DTO's deadline. The setter likewise keeps the
	 * caller's object.
	 */
	private Timestamp orderingDeadline;

	public long getReplenishmentScheduleID() {
		return replenishmentScheduleID;
	}

	public void setReplenishmentScheduleID(long replenishmentScheduleID) {
		this.replenishmentScheduleID = replenishmentScheduleID;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getReplenishmentType() {
		return replenishmentType;
	}

	public void setReplenishmentType(int replenishmentType) {
		this.replenishmentType = replenishmentType;
	}

	public long getDayID() {
		return dayID;
	}

	public void setDayID(long dayID) {
		this.dayID = dayID;
	}

	public Timestamp getOrderingDeadline() {
		return orderingDeadline;
	}

	public void setOrderingDeadline(Timestamp orderingDeadline) {
		this.orderingDeadline = orderingDeadline;
	}
}
