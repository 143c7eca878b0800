package obvatia.bl.delivery;

import java.io.Serializable;
import java.sql.Date;

/**
 * Which not processed delivery variations to lock (IPDDeliveryVariations.lockNotProcessedDeliveryVariations): those
 * of the distribution point up to the delivery date.
 */
public class DTOLockNotProcessedDeliveryVariations implements Serializable {
	private static final long serialVersionUID = 1L;

	private long distributionPointID;
	/**
	 * Null until set, and the distribution point ID reads as 0 until set. Nothing in this class
	 * checks either value.
	 */
	private Date deliveryDate;

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
}
