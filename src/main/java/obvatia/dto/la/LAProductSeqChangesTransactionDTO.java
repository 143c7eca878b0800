package obvatia.dto.la;

import java.io.Serializable;

/**
 * A change of the counting sequence of a product at a consumption point that the linen assistant
 * mobile application sends.
 */
public class LAProductSeqChangesTransactionDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long consumptionPointID;

	public long getConsumptionPointID() {
		return consumptionPointID;
	}

	public void setConsumptionPointID(long consumptionPointID) {
		this.consumptionPointID = consumptionPointID;
	}

}
