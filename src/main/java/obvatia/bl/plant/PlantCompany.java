package obvatia.bl.plant;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A company of a plant (PLANTCOMPANY, a line of the plant), that purchase orders name
 * (PURCHASEORDERHEADER.PLANTCOMPANY_ID).
 */
public class PlantCompany extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds only the plant's id, not a Plant; it reads 0 until set.
	 */
	private long plantID;
	/**
	 * Both constructors leave the flag at 'X'; only setDbFlag changes it.
	 */
	private char dbFlag = 'X';

	public PlantCompany() {
		super();
	}

	public PlantCompany(long id) {
		super(id);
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
