package obvatia.bl.customer.containerbilling;

import obvatia.bl.customer.GenericPrice;
import obvatia.bl.delivery.ContainerType;

import java.sql.Date;

/**
 * A price of a container type in a general price list, up to its end date: the base of the delivery
 * prices and the return credits of containers.
 */
public class GeneralContainerPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private ContainerType containerType;
	/**
	 * Null until set; nothing here checks it against the start date.
	 */
	private Date endDate;
	/**
	 * A stored flag, false by default; it is not worked out from endDate here.
	 */
	private boolean lastActiveDefinedPrice;

	public GeneralContainerPrice() {
		super();
	}

	public GeneralContainerPrice(long id) {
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
