package obvatia.bl.delivery;

import java.io.Serializable;
import java.util.List;

/**
 * The standard delivery data that a delegate or service hands on.
 */
public class DTOStandardDelivery implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean addRQA;
	private boolean fixedAmount;
	private boolean fromDeliveryStandard;
	private boolean includeTOM3;
	private List<Long> excludeTOM;
	private int plpcToBeSkipped;
	private int sequence;
	private long customerID;
	private int day;
	private long deliveryDate;
	private long distributionPointID;
	private int multiplier;
	private String reference;

	public boolean isAddRQA() {
		return addRQA;
	}

	public void setAddRQA(boolean addRQA) {
		this.addRQA = addRQA;
	}

	public boolean isFixedAmount() {
		return fixedAmount;
	}

	public void setFixedAmount(boolean fixedAmount) {
		this.fixedAmount = fixedAmount;
	}

	public boolean isFromDeliveryStandard() {
		return fromDeliveryStandard;
	}

	public void setFromDeliveryStandard(boolean fromDeliveryStandard) {
		this.fromDeliveryStandard = fromDeliveryStandard;
	}

	public boolean isIncludeTOM3() {
		return includeTOM3;
	}

	public void setIncludeTOM3(boolean includeTOM3) {
		this.includeTOM3 = includeTOM3;
	}

	public List<Long> getExcludeTOM() {
		return excludeTOM;
	}

	public void setExcludeTOM(List<Long> excludeTOM) {
		this.excludeTOM = excludeTOM;
	}

	public int getPlpcToBeSkipped() {
		return plpcToBeSkipped;
	}

	public void setPlpcToBeSkipped(int plpcToBeSkipped) {
		this.plpcToBeSkipped = plpcToBeSkipped;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public long getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(long deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	public int getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}
