package obvatia.bl.customer.rentbm1cpwmax;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A wearer inventory movement info.
 */
public class WearerInventoryMovementInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int changesPerWeek;
	private int circInventory;
	private int maxInventory;
	private Date movementDate;
	private int prevCircInventory;
	private int prevMaxInventory;
	private int temporaryRentStop;

	public WearerInventoryMovementInfo() {
		super();
	}

	public WearerInventoryMovementInfo(long id) {
		super(id);
	}

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public int getCircInventory() {
		return circInventory;
	}

	public void setCircInventory(int circInventory) {
		this.circInventory = circInventory;
	}

	public int getMaxInventory() {
		return maxInventory;
	}

	public void setMaxInventory(int maxInventory) {
		this.maxInventory = maxInventory;
	}

	public Date getMovementDate() {
		return movementDate;
	}

	public void setMovementDate(Date movementDate) {
		this.movementDate = movementDate;
	}

	public int getPrevCircInventory() {
		return prevCircInventory;
	}

	public void setPrevCircInventory(int prevCircInventory) {
		this.prevCircInventory = prevCircInventory;
	}

	public int getPrevMaxInventory() {
		return prevMaxInventory;
	}

	public void setPrevMaxInventory(int prevMaxInventory) {
		this.prevMaxInventory = prevMaxInventory;
	}

	public int getTemporaryRentStop() {
		return temporaryRentStop;
	}

	public void setTemporaryRentStop(int temporaryRentStop) {
		this.temporaryRentStop = temporaryRentStop;
	}
}
