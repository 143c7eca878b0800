package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.garment.WorkOrder;

import java.sql.Date;

/**
 * A work order whose issued lines are to go on a delivery note: the employee and plant department
 * of the note, its delivery date, and the route control and stop that deliver it. The setters
 * return the object, so that a caller fills it in one statement.
 */
public class WorkOrderForDeliveryNoteGeneration extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Held as bare IDs, not objects, so both read 0 until set. Unset object references stay null.
	 */
	private long employeeID;
	private Date deliveryDate;
	private WorkOrder workOrder;
	private long plantDepartmentID;
	private RouteControl routeControl;
	private Stop stop;

	public WorkOrderForDeliveryNoteGeneration() {
		super();
	}

	public WorkOrderForDeliveryNoteGeneration(long id) {
		super(id);
	}

	public long getEmployeeID() {
		return employeeID;
	}

	/**
	 * Because these setters return the object rather than void, java.beans introspection does not
	 * see them as property setters. Tools that bind by bean properties will skip these fields.
	 */
	public WorkOrderForDeliveryNoteGeneration setEmployeeID(long employeeID) {
		this.employeeID = employeeID;
		return this;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public WorkOrderForDeliveryNoteGeneration setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
		return this;
	}

	public WorkOrder getWorkOrder() {
		return workOrder;
	}

	public WorkOrderForDeliveryNoteGeneration setWorkOrder(WorkOrder workOrder) {
		this.workOrder = workOrder;
		return this;
	}

	public long getPlantDepartmentID() {
		return plantDepartmentID;
	}

	public WorkOrderForDeliveryNoteGeneration setPlantDepartmentID(long plantDepartmentID) {
		this.plantDepartmentID = plantDepartmentID;
		return this;
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public WorkOrderForDeliveryNoteGeneration setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
		return this;
	}

	public Stop getStop() {
		return stop;
	}

	public WorkOrderForDeliveryNoteGeneration setStop(Stop stop) {
		this.stop = stop;
		return this;
	}
}
