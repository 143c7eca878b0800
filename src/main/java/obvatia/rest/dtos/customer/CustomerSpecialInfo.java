package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * The special codes of a customer (price concern, invoice coupling), as the REST gateway returns them.
 */
public class CustomerSpecialInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both codes stay null until set, so a reader must allow for null as well as any code value.
	 */
	private String priceConcernCode;
	private String invoiceCouplingCode;

	public String getPriceConcernCode() {
		return priceConcernCode;
	}

	public void setPriceConcernCode(String priceConcernCode) {
		this.priceConcernCode = priceConcernCode;
	}

	public String getInvoiceCouplingCode() {
		return invoiceCouplingCode;
	}

	public void setInvoiceCouplingCode(String invoiceCouplingCode) {
		this.invoiceCouplingCode = invoiceCouplingCode;
	}
}
