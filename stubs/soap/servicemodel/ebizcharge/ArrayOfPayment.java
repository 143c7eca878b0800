package soap.servicemodel.ebizcharge;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the payments found by a search (the eBizCharge payment SOAP service is an outside
 * server, see EBizService).
 */
public class ArrayOfPayment {

	private final List<Payment> payment = new ArrayList<Payment>();

	public List<Payment> getPayment() {
		return payment;
	}
}
