/*
 * A persistent record with a code and a responsible employee; both start null and are stored and
 * returned as given, with no checks.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.plant.Employee;

/**
 * A sales area (SALESAREA table), with a description per language.
 */
public class SalesArea extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * The Employee object itself, shared with whoever passed it in.
	 */
	private Employee responsibleEmployee;

	public SalesArea() {
		super();
	}

	public SalesArea(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Employee getResponsibleEmployee() {
		return responsibleEmployee;
	}

	public void setResponsibleEmployee(Employee responsibleEmployee) {
		this.responsibleEmployee = responsibleEmployee;
	}
}
