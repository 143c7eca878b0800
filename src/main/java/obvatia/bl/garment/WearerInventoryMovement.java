package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A movement of a wearer's inventory (an item added, removed or replaced) on its date.
 */
public class WearerInventoryMovement extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * java.sql.Date maps to SQL DATE; use a Timestamp where a time of day matters.
	 */
	private Date movementDate;

	public WearerInventoryMovement() {
		super();
	}

	public WearerInventoryMovement(long id) {
		super(id);
	}

	public Date getMovementDate() {
		return movementDate;
	}

	public void setMovementDate(Date movementDate) {
		this.movementDate = movementDate;
	}
}
