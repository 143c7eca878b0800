package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A BudgetUnit as the persistence delegates read and store it.
 */
public class BudgetUnit extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * The code is null until set, and the setter stores it as given.
	 */
	private String code;

	public BudgetUnit() {
		super();
	}

	public BudgetUnit(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
