package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A EmployeeFunction as the persistence delegates read and store it.
 */
public class EmployeeFunction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The only field here; both constructors leave it null until setCode runs.
	 */
	private String code;

	public EmployeeFunction() {
		super();
	}

	public EmployeeFunction(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
