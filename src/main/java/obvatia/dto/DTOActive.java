package obvatia.dto;

import java.io.Serializable;

/**
 * An ID with whether the record is active (for example a pack and whether it is complete).
 */
public class DTOActive implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long ID;
	/**
	 * active starts false until setActive is called; the ID is fixed at construction.
	 */
	private boolean active;

	public DTOActive(long id) {
		this.ID = id;
	}

	public long getID() {
		return ID;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
