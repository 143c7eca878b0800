package obvatia.bl.customer.rentbm1cpwmax;

import java.io.Serializable;

/**
 * A size with its changes per week and maximum inventory: the key under which the rent of billing method 1
 * (changes per week and maximum) groups the wearer inventories of a status quo. Two keys are equal when all three are.
 */
public class RentBm1SizeChWeekMaxDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Final fields keep equals and hashCode stable while the key sits in a hash map.
	 */
	private final long sizeDefinitionID;
	private final int changesPerWeek;
	private final int maxInventory;

	public RentBm1SizeChWeekMaxDTO(long sizeDefinitionID, int changesPerWeek, int maxInventory) {
		this.sizeDefinitionID = sizeDefinitionID;
		this.changesPerWeek = changesPerWeek;
		this.maxInventory = maxInventory;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public int getMaxInventory() {
		return maxInventory;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof RentBm1SizeChWeekMaxDTO))
			return false;
		RentBm1SizeChWeekMaxDTO other = (RentBm1SizeChWeekMaxDTO) obj;
		return sizeDefinitionID == other.sizeDefinitionID && changesPerWeek == other.changesPerWeek && maxInventory == other.maxInventory;
	}

	@Override
	public int hashCode() {
		// Size 5, 2 changes and max 10 give (5*31+2)*31+10 = 4877. Int overflow only wraps, which
		// is harmless for a hash.
		return (Long.hashCode(sizeDefinitionID) * 31 + changesPerWeek) * 31 + maxInventory;
	}
}
