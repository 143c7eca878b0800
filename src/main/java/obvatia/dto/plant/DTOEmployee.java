package obvatia.dto.plant;

import java.io.Serializable;

/**
 * An employee as a search by name lists it: ID, employee number and name.
 */
public class DTOEmployee implements Serializable {
	private static final long serialVersionUID = 1L;

	private long employeeID;
	private long employeeNumber;
	private String name;

	/**
	 * The three values are set only here. The class has no setters.
	 */
	public DTOEmployee(long employeeID, long employeeNumber, String name) {
		this.employeeID = employeeID;
		this.employeeNumber = employeeNumber;
		this.name = name;
	}
}
