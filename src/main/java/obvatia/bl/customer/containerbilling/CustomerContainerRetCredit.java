package obvatia.bl.customer.containerbilling;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObjectDesc;

import java.sql.Date;

/**
 * A customer container ret credit (CUSTOMERCONTAINERRETCREDIT table). It is stored as a line of its owner (database flag).
 */
public class CustomerContainerRetCredit extends PersistentObjectDesc implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag = 'X';
	private ContainerBillPerCustomer containerBillperCustomer;
	private Date endDate;
	private double price;
	private int priority;
	private Date startDate;

	public CustomerContainerRetCredit() {
		super();
	}

	public CustomerContainerRetCredit(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
}
