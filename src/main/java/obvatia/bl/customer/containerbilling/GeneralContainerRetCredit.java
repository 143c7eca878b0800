package obvatia.bl.customer.containerbilling;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.delivery.ContainerType;

import java.sql.Date;

/**
 * A general container ret credit (GENERALCONTAINERRETCREDIT table). It is stored as a line of its owner (database flag).
 */
public class GeneralContainerRetCredit extends PersistentObjectDesc implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag = 'X';
	private ContainerType containerType;
	private Date endDate;
	private GeneralPriceList generalPriceList;
	private boolean lastActiveDefinedPrice;
	private double price;
	private int priority;
	private Date startDate;

	public GeneralContainerRetCredit() {
		super();
	}

	public GeneralContainerRetCredit(long id) {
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

	public ContainerType getContainerType() {
		return containerType;
	}

	public void setContainerType(ContainerType containerType) {
		this.containerType = containerType;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public GeneralPriceList getGeneralPriceList() {
		return generalPriceList;
	}

	public void setGeneralPriceList(GeneralPriceList generalPriceList) {
		this.generalPriceList = generalPriceList;
	}

	public boolean isLastActiveDefinedPrice() {
		return lastActiveDefinedPrice;
	}

	public void setLastActiveDefinedPrice(boolean lastActiveDefinedPrice) {
		this.lastActiveDefinedPrice = lastActiveDefinedPrice;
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
