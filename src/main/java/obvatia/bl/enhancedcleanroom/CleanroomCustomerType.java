/*
 * Describes one kind of cleanroom customer as a plain persistent record in which every accessor
 * just stores or returns its field.
 */
package obvatia.bl.enhancedcleanroom;

import obvatia.bl.PersistentObject;

/**
 * A cleanroom customer type (CLEANROOMCUSTOMERTYPE): code, description, active, and whether its customers get sterile goods.
 */
public class CleanroomCustomerType extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	/**
	 * Both flags are primitive booleans, so a new instance starts inactive and not sterile until
	 * they are set.
	 */
	private boolean active;
	private boolean sterile;

	public CleanroomCustomerType() {
		super();
	}

	public CleanroomCustomerType(long id) {
		super(id);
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

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isSterile() {
		return sterile;
	}

	public void setSterile(boolean sterile) {
		this.sterile = sterile;
	}
}
