/*
 * Answers a request for a work order with an error code, the order's ID, its expected delivery
 * date, the depot, route and stop that deliver it, two strings of user instructions, and the
 * order's lines. Each line is a WorkOrderLineDTO, which in turn carries its fulfillments, emblems,
 * modifications and label layouts.
 */
package obvatia.dto.wof.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the work order fulfillment to a requested work order: the error code (WOFErrorCodes),
 * the work order's ID, its expected delivery date with the route, stop and depot that deliver it, the
 * user instructions of its customer, and its lines.
 */
public class WorkOrderResponseDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String errorCode;
	private long workOrderID;
	/**
	 * Held as a long rather than a date type, and this class does not fix its unit.
	 */
	private long expectedDeliveryDate;
	private String depotCode;
	/**
	 * Kept apart from the next field, so the two instruction strings travel separately. Each is
	 * null until set.
	 */
	private String automaticCustomerAndGeneralUserInstructions;
	private String customerAndGeneralUserInstructions;
	/**
	 * Both numbers are ints and read 0 when never set.
	 */
	private int routeNumber;
	private int stopNumber;
	/**
	 * Starts empty and has no setter, so lines are added through the list that the getter returns.
	 */
	private List<WorkOrderLineDTO> workOrderLineList = new ArrayList<>();

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public long getWorkOrderID() {
		return workOrderID;
	}

	public void setWorkOrderID(long workOrderID) {
		this.workOrderID = workOrderID;
	}

	public long getExpectedDeliveryDate() {
		return expectedDeliveryDate;
	}

	public void setExpectedDeliveryDate(long expectedDeliveryDate) {
		this.expectedDeliveryDate = expectedDeliveryDate;
	}

	public String getDepotCode() {
		return depotCode;
	}

	public void setDepotCode(String depotCode) {
		this.depotCode = depotCode;
	}

	public String getAutomaticCustomerAndGeneralUserInstructions() {
		return automaticCustomerAndGeneralUserInstructions;
	}

	public void setAutomaticCustomerAndGeneralUserInstructions(String automaticCustomerAndGeneralUserInstructions) {
		this.automaticCustomerAndGeneralUserInstructions = automaticCustomerAndGeneralUserInstructions;
	}

	public String getCustomerAndGeneralUserInstructions() {
		return customerAndGeneralUserInstructions;
	}

	public void setCustomerAndGeneralUserInstructions(String customerAndGeneralUserInstructions) {
		this.customerAndGeneralUserInstructions = customerAndGeneralUserInstructions;
	}

	public int getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(int routeNumber) {
		this.routeNumber = routeNumber;
	}

	public int getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(int stopNumber) {
		this.stopNumber = stopNumber;
	}

	public List<WorkOrderLineDTO> getWorkOrderLineList() {
		return workOrderLineList;
	}
}
