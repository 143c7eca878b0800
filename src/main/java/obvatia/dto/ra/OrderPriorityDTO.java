/*
 * Holds one order priority, with its ID, code, description and whether it is the standard one, as
 * a mutable Serializable bean; values pass through the setters and getters unchanged.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The order priority data that a delegate or service hands on.
 */
public class OrderPriorityDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String priorityCode;
	private String priorityDescription;
	/**
	 * Defaults to false and is set per object; nothing in this class stops several priorities from
	 * all being marked standard.
	 */
	private boolean standardPriority;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPriorityCode() {
		return priorityCode;
	}

	public void setPriorityCode(String priorityCode) {
		this.priorityCode = priorityCode;
	}

	public String getPriorityDescription() {
		return priorityDescription;
	}

	public void setPriorityDescription(String priorityDescription) {
		this.priorityDescription = priorityDescription;
	}

	public boolean isStandardPriority() {
		return standardPriority;
	}

	public void setStandardPriority(boolean standardPriority) {
		this.standardPriority = standardPriority;
	}
}
