package soap.servicemodel.ebizcharge;

/**
 * Stand-in for the answer to adding a customer: the service's ID for the new customer, or an error
 * text and code (the eBizCharge payment SOAP service is an outside server, see EBizService).
 */
public class CustomerResponse {

	private String customerInternalId;
	private String error;
	private int errorCode;

	public String getCustomerInternalId() {
		return customerInternalId;
	}

	public void setCustomerInternalId(String customerInternalId) {
		this.customerInternalId = customerInternalId;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
