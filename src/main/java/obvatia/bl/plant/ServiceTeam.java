/*
 * Holds one service team's code, description and owning Plant as a persistable child record, and
 * each accessor only reads or writes its own field.
 */
package obvatia.bl.plant;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A ServiceTeam as the persistence delegates read and store it.
 */
public class ServiceTeam extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private String code;
	private Plant plant;
	private String description;
	/**
	 * Starts at 'X' rather than the char default of zero, so a new team returns 'X' from getDbFlag
	 * until setDbFlag runs.
	 */
	private char dbFlag = 'X';

	public ServiceTeam() {
		super();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
