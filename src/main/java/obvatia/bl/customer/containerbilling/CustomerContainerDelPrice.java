package obvatia.bl.customer.containerbilling;

import obvatia.bl.customer.GenericPrice;

import java.sql.Date;

/**
 * A customer container del price (CUSTOMERCONTAINERDELPRICE table). It is stored as a line of its owner (database flag).
 */
public class CustomerContainerDelPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;
	private ContainerBillPerCustomer containerBillperCustomer;
	private Date endDate;

	public CustomerContainerDelPrice() {
		super();
	}

	public CustomerContainerDelPrice(long id) {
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
