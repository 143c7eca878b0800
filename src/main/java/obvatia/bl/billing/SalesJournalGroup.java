package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A group of the sales journal under which the turnover of a turnover group is booked, known to
 * the interfaces by its code.
 */
public class SalesJournalGroup extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The code by which the interfaces know the group. Nothing here checks that it is unique.
	 */
	private String code;
	/**
	 * False by default, so a new group is inactive until set.
	 */
	private boolean active;

	public SalesJournalGroup() {
		this(-1L);
	}

	public SalesJournalGroup(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
