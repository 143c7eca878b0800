package obvatia.bl.customer.containerbilling;

import obvatia.bl.customer.GenericPrice;
import obvatia.bl.delivery.ContainerType;

import java.sql.Date;

/**
 * A general container del price (GENERALCONTAINERDELPRICE table). It is stored as a line of its owner (database flag).
 */
public class GeneralContainerDelPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;
	private ContainerType containerType;
	private Date endDate;
	private boolean lastActiveDefinedPrice;

	public GeneralContainerDelPrice() {
		super();
	}

	public GeneralContainerDelPrice(long id) {
		super(id);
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

	public boolean isLastActiveDefinedPrice() {
		return lastActiveDefinedPrice;
	}

	public void setLastActiveDefinedPrice(boolean lastActiveDefinedPrice) {
		this.lastActiveDefinedPrice = lastActiveDefinedPrice;
	}
}
