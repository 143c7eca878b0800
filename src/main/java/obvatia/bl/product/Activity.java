/*
 * Carries one activity's code, active state, legacy code and list of long descriptions, on top of
 * what PersistentObjectDesc holds. The ID constructor passes the key up to the superclass.
 */
package obvatia.bl.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import java.util.ArrayList;

/**
 * A Activity as the persistence delegates read and store it.
 */
public class Activity extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private boolean active;
	private String code;
	/**
	 * Null until setLongDescriptions runs. The getter returns the held list itself, so edits a
	 * caller makes to it change this activity's descriptions.
	 */
	private ArrayList<DescriptionObject> longDescriptions;
	private String legacyActivityCode;

	public Activity() {
		super();
	}

	public Activity(long id) {
		super(id);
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

	public ArrayList<DescriptionObject> getLongDescriptions() {
		return longDescriptions;
	}

	public void setLongDescriptions(ArrayList<DescriptionObject> longDescriptions) {
		this.longDescriptions = longDescriptions;
	}

	public String getLegacyActivityCode() {
		return legacyActivityCode;
	}

	public void setLegacyActivityCode(String legacyActivityCode) {
		this.legacyActivityCode = legacyActivityCode;
	}
}
