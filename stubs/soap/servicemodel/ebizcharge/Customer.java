package soap.servicemodel.ebizcharge;

/**
 * Stand-in for a customer of the payment service: the application's customer number and the
 * service's own ID for it (the eBizCharge payment SOAP service is an outside server, see
 * EBizService).
 */
public class Customer {

	private String customerId;
	private String customerInternalId;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerInternalId() {
		return customerInternalId;
	}

	public void setCustomerInternalId(String customerInternalId) {
		this.customerInternalId = customerInternalId;
	}
}
