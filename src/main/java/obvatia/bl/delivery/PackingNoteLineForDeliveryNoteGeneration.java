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
	private int chargeReturnFromCirc;
	private int chargeReturnFromCircCOG;
	private long cleanroomBatchCustomerID;
	private long cleanroomBatchID;
	private int counter;
	private int counterCog;
	private int counterFreeCleanChange;
	private int counterNoDelivery;
	private int counterNoDeliveryCOG;
	private int counterWash;
	private long fmID;
	private long internalPlantDepartmentId;
	private int packSeq;
	private long processingPlantDepartmentID;
	private long sizeID;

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

	public int getChargeReturnFromCirc() {
		return chargeReturnFromCirc;
	}

	public void setChargeReturnFromCirc(int chargeReturnFromCirc) {
		this.chargeReturnFromCirc = chargeReturnFromCirc;
	}

	public int getChargeReturnFromCircCOG() {
		return chargeReturnFromCircCOG;
	}

	public void setChargeReturnFromCircCOG(int chargeReturnFromCircCOG) {
		this.chargeReturnFromCircCOG = chargeReturnFromCircCOG;
	}

	public long getCleanroomBatchCustomerID() {
		return cleanroomBatchCustomerID;
	}

	public void setCleanroomBatchCustomerID(long cleanroomBatchCustomerID) {
		this.cleanroomBatchCustomerID = cleanroomBatchCustomerID;
	}

	public long getCleanroomBatchID() {
		return cleanroomBatchID;
	}

	public void setCleanroomBatchID(long cleanroomBatchID) {
		this.cleanroomBatchID = cleanroomBatchID;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public int getCounterCog() {
		return counterCog;
	}

	public void setCounterCog(int counterCog) {
		this.counterCog = counterCog;
	}

	public int getCounterFreeCleanChange() {
		return counterFreeCleanChange;
	}

	public void setCounterFreeCleanChange(int counterFreeCleanChange) {
		this.counterFreeCleanChange = counterFreeCleanChange;
	}

	public int getCounterNoDelivery() {
		return counterNoDelivery;
	}

	public void setCounterNoDelivery(int counterNoDelivery) {
		this.counterNoDelivery = counterNoDelivery;
	}

	public int getCounterNoDeliveryCOG() {
		return counterNoDeliveryCOG;
	}

	public void setCounterNoDeliveryCOG(int counterNoDeliveryCOG) {
		this.counterNoDeliveryCOG = counterNoDeliveryCOG;
	}

	public int getCounterWash() {
		return counterWash;
	}

	public void setCounterWash(int counterWash) {
		this.counterWash = counterWash;
	}

	public long getFmID() {
		return fmID;
	}

	public void setFmID(long fmID) {
		this.fmID = fmID;
	}

	public long getInternalPlantDepartmentId() {
		return internalPlantDepartmentId;
	}

	public void setInternalPlantDepartmentId(long internalPlantDepartmentId) {
		this.internalPlantDepartmentId = internalPlantDepartmentId;
	}

	public int getPackSeq() {
		return packSeq;
	}

	public void setPackSeq(int packSeq) {
		this.packSeq = packSeq;
	}

	public long getProcessingPlantDepartmentID() {
		return processingPlantDepartmentID;
	}

	public void setProcessingPlantDepartmentID(long processingPlantDepartmentID) {
		this.processingPlantDepartmentID = processingPlantDepartmentID;
	}

	public long getSizeID() {
		return sizeID;
	}

	public void setSizeID(long sizeID) {
		this.sizeID = sizeID;
	}
}
