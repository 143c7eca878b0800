package obvatia.bl.plant;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A place of flexible storage in a plant department (a line of the department, PDPlantDepartment),
 * known by the unique ID on its label and kept for a distribution point, where the OR packs of a
 * cleanroom batch for that distribution point are put (FlexibleStorage). An inactive location
 * takes no storage.
 */
public class FlexibleStorageLocation extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Plain ids, not objects; each reads 0 until set. A department's list of locations is a
	 * separate field, so setting this id does not add the location to that list.
	 */
	private long plantDepartmentID;
	private long distributionPointID;
	/**
	 * Nothing in this class checks that the id is unique.
	 */
	private String uniqueID;
	/**
	 * False by default, so a new location is inactive and takes no storage until setActive(true).
	 */
	private boolean active;
	/**
	 * Each new location starts at 'X'; only setDbFlag changes it.
	 */
	private char dbFlag = 'X';

	public FlexibleStorageLocation() {
		super();
	}

	public long getPlantDepartmentID() {
		return plantDepartmentID;
	}

	public void setPlantDepartmentID(long plantDepartmentID) {
		this.plantDepartmentID = plantDepartmentID;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
