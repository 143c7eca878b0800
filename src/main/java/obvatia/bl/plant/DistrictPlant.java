/*
 * Holds a district of a plant by code and description, links it to its plant through the numeric
 * plantID, and keeps the IPOChild change flag.
 */
package obvatia.bl.plant;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A district of a plant (DISTRICT, a line of the plant), that routes belong to (ROUTE.DISTRICT_ID).
 */
public class DistrictPlant extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	/**
	 * A primitive long, so a district whose plant was never set reads 0 rather than null.
	 */
	private long plantID;
	/**
	 * New districts start with the flag 'X', as Depot does.
	 */
	private char dbFlag = 'X';

	public DistrictPlant() {
		super();
	}

	public DistrictPlant(long id) {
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

	public long getPlantID() {
		return plantID;
	}

	public void setPlantID(long plantID) {
		this.plantID = plantID;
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
