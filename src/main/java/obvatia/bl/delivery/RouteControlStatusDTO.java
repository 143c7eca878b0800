package obvatia.bl.delivery;

import java.io.Serializable;

/**
 * The states of a route control that the route document generator reports: packing (put-up documents), invoice
 * generation, the taxation of its invoices and the transfer to the handheld (PDA).
 */
public class RouteControlStatusDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Plain int codes, passed through as given; nothing here checks their range.
	 */
	private int packingStatus;
	private int invoicesGenerated;
	private int taxStatus;
	private int pocketPcStatus;

	/**
	 * Set once here: the class has no setters, so a changed state needs a new instance.
	 */
	public RouteControlStatusDTO(int packingStatus, int invoicesGenerated, int taxStatus, int pocketPcStatus) {
		this.packingStatus = packingStatus;
		this.invoicesGenerated = invoicesGenerated;
		this.taxStatus = taxStatus;
		this.pocketPcStatus = pocketPcStatus;
	}

	public int getPackingStatus() {
		return packingStatus;
	}

	public int getInvoicesGenerated() {
		return invoicesGenerated;
	}

	public int getTaxStatus() {
		return taxStatus;
	}

	public int getPocketPcStatus() {
		return pocketPcStatus;
	}
}
