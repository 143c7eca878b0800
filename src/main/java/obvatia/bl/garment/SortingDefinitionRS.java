package obvatia.bl.garment;

import obvatia.bl.IPOChild;

/**
 * A SortingDefinitionRS as the persistence delegates read and store it.
 */
public class SortingDefinitionRS extends SortingDefinition implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag;

	public SortingDefinitionRS() {
		super();
	}

	public SortingDefinitionRS(long id) {
		super(id);
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
