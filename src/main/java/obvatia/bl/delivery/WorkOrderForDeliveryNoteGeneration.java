package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A work order for delivery note generation.
 */
public class WorkOrderForDeliveryNoteGeneration extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long employeeID;

	public WorkOrderForDeliveryNoteGeneration() {
		super();
	}

	public WorkOrderForDeliveryNoteGeneration(long id) {
		super(id);
	}

	public long getEmployeeID() {
		return employeeID;
	}

	public void setEmployeeID(long employeeID) {
		this.employeeID = employeeID;
	}
}
