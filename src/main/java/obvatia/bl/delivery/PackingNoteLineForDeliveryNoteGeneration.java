package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A packing note line for delivery note generation.
 */
public class PackingNoteLineForDeliveryNoteGeneration extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int counterWashCog;
	private boolean createForWO;
	private boolean customerOwnedGood;
	private boolean fillStandardAndToDeliverAmt;
	private boolean showallOutscanSort;
	private long prodID;
	private int uniqueItemLinkID;

	public PackingNoteLineForDeliveryNoteGeneration() {
		super();
	}

	public PackingNoteLineForDeliveryNoteGeneration(long id) {
		super(id);
	}

	public int getCounterWashCog() {
		return counterWashCog;
	}

	public void setCounterWashCog(int counterWashCog) {
		this.counterWashCog = counterWashCog;
	}

	public boolean isCreateForWO() {
		return createForWO;
	}

	public void setCreateForWO(boolean createForWO) {
		this.createForWO = createForWO;
	}

	public boolean isCustomerOwnedGood() {
		return customerOwnedGood;
	}

	public void setCustomerOwnedGood(boolean customerOwnedGood) {
		this.customerOwnedGood = customerOwnedGood;
	}

	public boolean isFillStandardAndToDeliverAmt() {
		return fillStandardAndToDeliverAmt;
	}

	public void setFillStandardAndToDeliverAmt(boolean fillStandardAndToDeliverAmt) {
		this.fillStandardAndToDeliverAmt = fillStandardAndToDeliverAmt;
	}

	public boolean isShowallOutscanSort() {
		return showallOutscanSort;
	}

	public void setShowallOutscanSort(boolean showallOutscanSort) {
		this.showallOutscanSort = showallOutscanSort;
	}

	public long getProdID() {
		return prodID;
	}

	public void setProdID(long prodID) {
		this.prodID = prodID;
	}

	public int getUniqueItemLinkID() {
		return uniqueItemLinkID;
	}

	public void setUniqueItemLinkID(int uniqueItemLinkID) {
		this.uniqueItemLinkID = uniqueItemLinkID;
	}
}
