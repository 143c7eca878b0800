/*
 * Records one charge raised against a container under a customer's container bill, with its
 * creation date, a type code and the ids of a distribution point and an invoice header. The bill
 * and the container are held as objects, while the distribution point and the invoice header are
 * held only as plain long ids.
 */
package obvatia.bl.customer.containerbilling;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Container;

import java.sql.Date;

/**
 * A container charge (CONTAINERCHARGE table).
 */
public class ContainerCharge extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Date chargeCreatedDate;
	private Container container;
	/**
	 * Through this link the charge reaches the customer, cost center and current prices that the
	 * bill holds.
	 */
	private ContainerBillPerCustomer containerBillPerCustomer;
	private long distributionPointID;
	/**
	 * A plain id, not an object; it stays 0, the Java default for long, until set.
	 */
	private long invoiceHeaderID;
	/**
	 * Stored as given; no values are checked here.
	 */
	private int type;

	public ContainerCharge() {
		super();
	}

	public ContainerCharge(long id) {
		super(id);
	}

	public Date getChargeCreatedDate() {
		return chargeCreatedDate;
	}

	public void setChargeCreatedDate(Date chargeCreatedDate) {
		this.chargeCreatedDate = chargeCreatedDate;
	}

	public Container getContainer() {
		return container;
	}

	public void setContainer(Container container) {
		this.container = container;
	}

	public ContainerBillPerCustomer getContainerBillPerCustomer() {
		return containerBillPerCustomer;
	}

	public void setContainerBillPerCustomer(ContainerBillPerCustomer containerBillPerCustomer) {
		this.containerBillPerCustomer = containerBillPerCustomer;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	public long getInvoiceHeaderID() {
		return invoiceHeaderID;
	}

	public void setInvoiceHeaderID(long invoiceHeaderID) {
		this.invoiceHeaderID = invoiceHeaderID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
