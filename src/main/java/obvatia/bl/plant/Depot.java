/*
 * Holds one depot of a plant, with its code, its description, a reference to its Plant and the
 * change flag that IPOChild requires.
 */
package obvatia.bl.plant;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A depot of a plant, as the persistence delegates read and store it with the plant.
 */
public class Depot extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	/**
	 * Holds the whole Plant object rather than an ID, unlike DistrictPlant, which keeps only
	 * plantID.
	 */
	private Plant plant;
	/**
	 * Every new depot starts with the flag 'X' until setDbFlag replaces it.
	 */
	private char dbFlag = 'X';

	public Depot() {
		super();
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

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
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
