/*
 * Records the rent of one container under a customer's container bill, with its delivery date and
 * a distribution point id. It holds the same bill, container and distribution point links as
 * ContainerCharge, but has no type or invoice id.
 */
package obvatia.bl.customer.containerbilling;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Container;

import java.sql.Date;

/**
 * A container rent.
 */
public class ContainerRent extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private ContainerBillPerCustomer containerBillPerCustomer;
	/**
	 * Stored as given and may be null until set.
	 */
	private Date deliveryDate;
	/**
	 * Only the id is kept, not the object, so it reads 0 until set.
	 */
	private long distributionPointID;
	private Container container;

	public ContainerRent() {
		super();
	}

	public ContainerRent(long id) {
		super(id);
	}

	public ContainerBillPerCustomer getContainerBillPerCustomer() {
		return containerBillPerCustomer;
	}

	public void setContainerBillPerCustomer(ContainerBillPerCustomer containerBillPerCustomer) {
		this.containerBillPerCustomer = containerBillPerCustomer;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	public Container getContainer() {
		return container;
	}

	public void setContainer(Container container) {
		this.container = container;
	}
}
