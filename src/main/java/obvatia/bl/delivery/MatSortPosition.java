/*
 * Holds a code, an ID code, an active flag and the plant department for one sort position, and
 * implements IPOChild through the dbFlag getter and setter.
 */
package obvatia.bl.delivery;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.PlantDepartment;

/**
 * A mat sort position (MATSORTPOSITION table). It is stored as a line of its owner (database flag).
 */
public class MatSortPosition extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 'X', the same initial value as in DeliveryTermPrice; only setDbFlag changes it,
	 * and any char is accepted.
	 */
	private char dbFlag = 'X';
	private boolean active;
	private String code;
	/**
	 * A second code besides code; both are free strings, and nothing here keeps either unique.
	 */
	private String idCode;
	private PlantDepartment plantDepartment;

	public MatSortPosition() {
		super();
	}

	public MatSortPosition(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}
}
