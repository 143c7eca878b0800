/*
 * Holds one immutable row that pairs a wearer with one of its inventory lines. All values are set
 * once through the constructor and only getters follow, so the object cannot change after it is
 * built. A wearer with several lines appears in several objects that repeat the wearer fields, so
 * a caller grouping by wearer must key on the wearer ID.
 */
package obvatia.dto.ra;

import java.io.Serializable;
import java.sql.Date;

/**
 * A wearer with one inventory line of its employments, as the route app receives them
 * (IPDWearer.getAllWearersAndWearerInventoriesForRA); the inventory fields are 0 for a wearer without lines.
 */
public class WearerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long wearerId;
	private final long customerId;
	private final long wearerNumber;
	private final String lastName;
	private final String firstName;
	/**
	 * A java.sql.Date, which is mutable; the getter returns this same instance, so a caller that
	 * changes it changes this object too, despite the final field.
	 */
	private final Date dateInactive;
	private final long wearerEmploymentId;
	private final long distributionPointId;
	private final long wearerInventoryId;
	private final long productId;
	private final long sizeDefinitionId;
	private final long finishingMethodId;
	private final int maxInventory;

	/**
	 * Takes thirteen arguments by position, several of them long IDs in a row, so swapping two of
	 * them compiles without error; keep the order of the field list.
	 */
	public WearerDTO(long wearerId, long customerId, long wearerNumber, String lastName, String firstName, Date dateInactive, long wearerEmploymentId,
			long distributionPointId, long wearerInventoryId, long productId, long sizeDefinitionId, long finishingMethodId, int maxInventory) {
		this.wearerId = wearerId;
		this.customerId = customerId;
		this.wearerNumber = wearerNumber;
		this.lastName = lastName;
		this.firstName = firstName;
		this.dateInactive = dateInactive;
		this.wearerEmploymentId = wearerEmploymentId;
		this.distributionPointId = distributionPointId;
		this.wearerInventoryId = wearerInventoryId;
		this.productId = productId;
		this.sizeDefinitionId = sizeDefinitionId;
		this.finishingMethodId = finishingMethodId;
		this.maxInventory = maxInventory;
	}

	public long getWearerId() {
		return wearerId;
	}

	public long getCustomerId() {
		return customerId;
	}

	public long getWearerNumber() {
		return wearerNumber;
	}

	public String getLastName() {
		return lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public long getWearerEmploymentId() {
		return wearerEmploymentId;
	}

	public long getDistributionPointId() {
		return distributionPointId;
	}

	public long getWearerInventoryId() {
		return wearerInventoryId;
	}

	public long getProductId() {
		return productId;
	}

	public long getSizeDefinitionId() {
		return sizeDefinitionId;
	}

	public long getFinishingMethodId() {
		return finishingMethodId;
	}

	public int getMaxInventory() {
		return maxInventory;
	}
}
