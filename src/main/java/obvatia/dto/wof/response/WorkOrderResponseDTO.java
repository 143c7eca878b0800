package obvatia.dto.wof.response;

import java.io.Serializable;

/**
 * The answer of the work order fulfillment to a requested work order: the error code (WOFErrorCodes),
 * the work order's ID, its expected delivery date and depot, and the user instructions of its customer.
 */
public class WorkOrderResponseDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String errorCode;
	private long workOrderID;
	private long expectedDeliveryDate;
	private String depotCode;
	private String automaticCustomerAndGeneralUserInstructions;
	private String customerAndGeneralUserInstructions;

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
}
