/*
 * Extends a garment wearer inventory movement with the values its rent billing needs. It keeps
 * current and previous values of changes per week, circulating inventory and maximum inventory, so
 * a movement can be compared with the state before it. It also keeps the date of the movement and
 * plain ids for the product, size, finishing method, cost center and wearer employment, together
 * with a size code and description. All of it is plain get and set state, so consistency between
 * the fields rests on whoever fills them.
 */
package obvatia.bl.customer.rentbm1cpwmax;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A wearer inventory movement info.
 */
public class WearerInventoryMovementInfo extends obvatia.bl.garment.WearerInventoryMovement {
	private static final long serialVersionUID = 1L;

	/**
	 * Paired with prevChangesPerWeek; comparing the two shows whether this movement changed the
	 * rate. A RentBm1SizeChWeekMaxDTO key built from sizeDefinitionID, changesPerWeek and
	 * maxInventory can feed InvoiceLineRent.getInvoiceLineRentForWearerInventoryMovement.
	 */
	private int changesPerWeek;
	/**
	 * Paired with prevCircInventory, just as maxInventory is paired with prevMaxInventory; all
	 * four start at 0.
	 */
	private int circInventory;
	private int maxInventory;
	private Date movementDate;
	private int prevCircInventory;
	private int prevMaxInventory;
	/**
	 * An int, not a boolean; it is stored as given and its values are not checked here.
	 */
	private int temporaryRentStop;
	/**
	 * Related records are held only as long ids, which read 0 until set.
	 */
	private long productID;
	private long sizeDefinitionID;
	private long finishingMethodID;
	private long costCenterID;
	private String sizeCode;
	private String sizeDescription;
	private long wearerEmploymentID;
	/**
	 * The previous changes per week; it completes the changesPerWeek pair.
	 */
	private int prevChangesPerWeek;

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

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public long getCostCenterID() {
		return costCenterID;
	}

	public void setCostCenterID(long costCenterID) {
		this.costCenterID = costCenterID;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public long getWearerEmploymentID() {
		return wearerEmploymentID;
	}

	public void setWearerEmploymentID(long wearerEmploymentID) {
		this.wearerEmploymentID = wearerEmploymentID;
	}

	public int getPrevChangesPerWeek() {
		return prevChangesPerWeek;
	}

	public void setPrevChangesPerWeek(int prevChangesPerWeek) {
		this.prevChangesPerWeek = prevChangesPerWeek;
	}
}
