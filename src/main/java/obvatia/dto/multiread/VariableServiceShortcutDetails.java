package obvatia.dto.multiread;

import java.io.Serializable;

/**
 * The details of a variable service shortcut button of the multi-read scanning
 * (IPDDistributionPoint.getVSButtonsInfo, determineLabelInfoOptions): the distribution point of the button, its number
 * and description that the button shows, and the delivery point that the label names.
 */
public class VariableServiceShortcutDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The ID identifies the distribution point, while the number is what the button shows; both
	 * are longs, so mixing them up still compiles.
	 */
	private long distributionPointID;
	private long distributionPointNumber;
	private String description;
	/**
	 * The delivery point code and description are for the label, apart from the button's own
	 * description.
	 */
	private String deliveryPointCode;
	private String deliveryPointDescription;

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	public long getDistributionPointNumber() {
		return distributionPointNumber;
	}

	public void setDistributionPointNumber(long distributionPointNumber) {
		this.distributionPointNumber = distributionPointNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDeliveryPointCode() {
		return deliveryPointCode;
	}

	public void setDeliveryPointCode(String deliveryPointCode) {
		this.deliveryPointCode = deliveryPointCode;
	}

	public String getDeliveryPointDescription() {
		return deliveryPointDescription;
	}

	public void setDeliveryPointDescription(String deliveryPointDescription) {
		this.deliveryPointDescription = deliveryPointDescription;
	}
}
