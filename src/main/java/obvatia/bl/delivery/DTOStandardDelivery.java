package obvatia.bl.delivery;

import java.util.List;

/**
 * The standard delivery data that a delegate or service hands on: a manual delivery variation (customer, distribution
 * point, delivery date, reference, fixed amount) made from the delivery standards.
 */
public class DTOStandardDelivery extends ManualDeliveryVariation {
	private static final long serialVersionUID = 1L;

	private boolean addRQA;
	private boolean fromDeliveryStandard;
	/**
	 * Read both by isIncludeTOM3 and by getIncludeTOM. Bean introspection sees these as two
	 * properties, includeTOM3 and a read-only includeTOM, that hold one value.
	 */
	private boolean includeTOM3;
	/**
	 * Null until set. The list is kept and returned by reference.
	 */
	private List<Long> excludeTOM;
	private int plpcToBeSkipped;
	private int sequence;
	private int day;
	/**
	 * 0 unless set, as are sequence and day; nothing here bounds them.
	 */
	private int multiplier;

	public boolean isAddRQA() {
		return addRQA;
	}

	public void setAddRQA(boolean addRQA) {
		this.addRQA = addRQA;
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

	/** Whether only the products of type of merchandise 3 are included (the value set as includeTOM3). */
	public boolean getIncludeTOM() {
		return includeTOM3;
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

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}
}
