package obvatia.bl.pwb;

import obvatia.bl.garment.Flag;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * The selection of the residential items to rag in a batch: ranges of customer and client numbers
 * and of product codes (0 or empty for no bound), which clients (client selection 0 or 1, inactive
 * before a date), items not scanned since a date, items with zero washes, and items whose client
 * carries a flag.
 */
public class RagInBatchResidentialSelectionDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each end of a range is bounded on its own: a 0 end has no bound, so from 100 with to 0
	 * selects 100 and up.
	 */
	private long fromCustomerNumber;
	private long toCustomerNumber;
	private long fromClientNumber;
	private long toClientNumber;
	/**
	 * Product codes are strings, and an empty one gives no bound; a new object holds null here.
	 */
	private String fromProductCode;
	private String toProductCode;
	/**
	 * 0 or 1 by the class comment; 0 by default.
	 */
	private int clientSelection;
	/**
	 * Null until set, as lastScannedBefore is; a LocalDate, so only the day counts.
	 */
	private LocalDate clientInactiveBefore;
	private LocalDate lastScannedBefore;
	/**
	 * False by default.
	 */
	private boolean zeroWashes;
	/**
	 * Null unless a flag is chosen.
	 */
	private Flag flag;

	public long getFromCustomerNumber() {
		return fromCustomerNumber;
	}

	public void setFromCustomerNumber(long fromCustomerNumber) {
		this.fromCustomerNumber = fromCustomerNumber;
	}

	public long getToCustomerNumber() {
		return toCustomerNumber;
	}

	public void setToCustomerNumber(long toCustomerNumber) {
		this.toCustomerNumber = toCustomerNumber;
	}

	public long getFromClientNumber() {
		return fromClientNumber;
	}

	public void setFromClientNumber(long fromClientNumber) {
		this.fromClientNumber = fromClientNumber;
	}

	public long getToClientNumber() {
		return toClientNumber;
	}

	public void setToClientNumber(long toClientNumber) {
		this.toClientNumber = toClientNumber;
	}

	public String getFromProductCode() {
		return fromProductCode;
	}

	public void setFromProductCode(String fromProductCode) {
		this.fromProductCode = fromProductCode;
	}

	public String getToProductCode() {
		return toProductCode;
	}

	public void setToProductCode(String toProductCode) {
		this.toProductCode = toProductCode;
	}

	public int getClientSelection() {
		return clientSelection;
	}

	public void setClientSelection(int clientSelection) {
		this.clientSelection = clientSelection;
	}

	public LocalDate getClientInactiveBefore() {
		return clientInactiveBefore;
	}

	public void setClientInactiveBefore(LocalDate clientInactiveBefore) {
		this.clientInactiveBefore = clientInactiveBefore;
	}

	public LocalDate getLastScannedBefore() {
		return lastScannedBefore;
	}

	public void setLastScannedBefore(LocalDate lastScannedBefore) {
		this.lastScannedBefore = lastScannedBefore;
	}

	public boolean isZeroWashes() {
		return zeroWashes;
	}

	public void setZeroWashes(boolean zeroWashes) {
		this.zeroWashes = zeroWashes;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}

}
