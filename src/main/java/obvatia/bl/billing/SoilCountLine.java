package obvatia.bl.billing;

/**
 * A line of a soil count: what was counted on the keypad (-999 when nothing was counted yet),
 * what this count adds, the abused items, and the delayed even exchange of the product list line.
 */
public class SoilCountLine extends SoilLine {
	private static final long serialVersionUID = 1L;

	private SoilCount soilCount;
	private boolean unrelatedLoan;
	/**
	 * -999 means nothing has been counted yet, but an int starts at 0. Whoever creates a line must
	 * set -999 itself, or an uncounted line reads as a count of 0.
	 */
	private int countKeyPad;
	/**
	 * Kept apart from the keypad count. This holds what this count adds, not what was keyed in.
	 */
	private int counted;
	private int countAbused;
	private int abused;
	private int delayedEvenExchange;

	public SoilCountLine() {
		this(-1L);
	}

	public SoilCountLine(long id) {
		super(id);
	}

	public SoilCount getSoilCount() {
		return soilCount;
	}

	public void setSoilCount(SoilCount soilCount) {
		this.soilCount = soilCount;
	}

	public boolean isUnrelatedLoan() {
		return unrelatedLoan;
	}

	public void setUnrelatedLoan(boolean unrelatedLoan) {
		this.unrelatedLoan = unrelatedLoan;
	}

	public int getCountKeyPad() {
		return countKeyPad;
	}

	public void setCountKeyPad(int countKeyPad) {
		this.countKeyPad = countKeyPad;
	}

	public int getCounted() {
		return counted;
	}

	public void setCounted(int counted) {
		this.counted = counted;
	}

	public int getCountAbused() {
		return countAbused;
	}

	public void setCountAbused(int countAbused) {
		this.countAbused = countAbused;
	}

	public int getAbused() {
		return abused;
	}

	public void setAbused(int abused) {
		this.abused = abused;
	}

	public int getDelayedEvenExchange() {
		return delayedEvenExchange;
	}

	public void setDelayedEvenExchange(int delayedEvenExchange) {
		this.delayedEvenExchange = delayedEvenExchange;
	}
}
