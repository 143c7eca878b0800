/*
 * A mat carry unit holding a single int usage code; MatCarryUnitContents points to it, while it
 * keeps no list of its contents.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A mat carry unit.
 */
public class MatCarryUnit extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int usage;

	public MatCarryUnit() {
		super();
	}

	public MatCarryUnit(long id) {
		super(id);
	}

	public int getUsage() {
		return usage;
	}

	public void setUsage(int usage) {
		this.usage = usage;
	}
}
