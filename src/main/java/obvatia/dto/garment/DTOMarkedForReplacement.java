package obvatia.dto.garment;

import java.io.Serializable;

/**
 * The number of a wearer's items that a replacement work order line replaces, in all and in
 * circulation (IPDUniqueItem.countGarmentsMarkedForReplacement).
 */
public class DTOMarkedForReplacement implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Two counts: all items marked, and the ones among them in circulation. Both read 0 until set.
	 */
	private long markedForReplacement;
	private long markedForReplacementInCirculation;

	public void setMarkedForReplacement(long markedForReplacement) {
		this.markedForReplacement = markedForReplacement;
	}

	public void setMarkedForReplacementInCirculation(long markedForReplacementInCirculation) {
		this.markedForReplacementInCirculation = markedForReplacementInCirculation;
	}

	public long getMarkedForReplacement() {
		return markedForReplacement;
	}

	public long getMarkedForReplacementInCirculation() {
		return markedForReplacementInCirculation;
	}
}
