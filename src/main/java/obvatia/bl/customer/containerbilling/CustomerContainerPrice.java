package obvatia.bl.customer.containerbilling;

import obvatia.bl.customer.GenericPrice;

import java.sql.Date;

/**
 * A price of containers agreed in a customer's container bill, up to its end date: the base of the
 * customer's container delivery prices and return credits.
 */
public class CustomerContainerPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * createCustomerContainerPrices sets this link to the bill it copies prices for.
	 */
	private ContainerBillPerCustomer containerBillperCustomer;
	/**
	 * Null until set; prices created by createCustomerContainerPrices leave it null.
	 */
	private Date endDate;

	public CustomerContainerPrice() {
		super();
	}

	public CustomerContainerPrice(long id) {
		super(id);
	}

	public ContainerBillPerCustomer getContainerBillperCustomer() {
		return containerBillperCustomer;
	}

	public void setContainerBillperCustomer(ContainerBillPerCustomer containerBillperCustomer) {
		this.containerBillperCustomer = containerBillperCustomer;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
