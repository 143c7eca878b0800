/*
 * Carries the inputs for building one delivery note line: product, size and finishing method as
 * bare IDs, department and cleanroom batch IDs, a set of counters, flags, the batch job content
 * and the business units. Every setter returns this, so values can be chained in one expression,
 * e.g. new PackingNoteLineForDeliveryNoteGeneration().setProdID(p).setSizeID(s).setCounter(4).
 * buDto is the one member with no setter; callers fill the instance that its getter returns.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.BatchJobContent;

/**
 * A packing note line for delivery note generation.
 */
public class PackingNoteLineForDeliveryNoteGeneration extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Like the other counters, a plain int that starts at 0 and is set independently of its
	 * partners.
	 */
	private int counterWashCog;
	/**
	 * The flags start false and are only stored and read back; nothing in this class acts on them.
	 */
	private boolean createForWO;
	private boolean customerOwnedGood;
	private boolean fillStandardAndToDeliverAmt;
	private boolean showallOutscanSort;
	/**
	 * The IDs read 0 until set; nothing here loads the objects they name.
	 */
	private long prodID;
	/**
	 * An int, unlike the long IDs beside it, so it cannot hold values above Integer.MAX_VALUE.
	 */
	private int uniqueItemLinkID;
	private int chargeReturnFromCirc;
	private int chargeReturnFromCircCOG;
	/**
	 * The cleanroom batch ID and its customer ID are set separately; nothing here checks that they
	 * belong together.
	 */
	private long cleanroomBatchCustomerID;
	private long cleanroomBatchID;
	/**
	 * Nothing here adds the counters up or checks them against each other: a counter and its Cog,
	 * NoDelivery or Wash partner may hold any pair of values.
	 */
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
	/** The batch job content whose counts and variations fill the line (none: the line takes no counts). */
	private BatchJobContent bjc;
	/** The processing business units of the line; none given (IDs 0) unless set. */
	private DTOProcessingBusinessUnits buDto = new DTOProcessingBusinessUnits();

	/**
	 * Both constructors leave buDto as the instance created at its declaration, so getBuDto never
	 * returns null on a new object.
	 */
	public PackingNoteLineForDeliveryNoteGeneration() {
		super();
	}

	public PackingNoteLineForDeliveryNoteGeneration(long id) {
		super(id);
	}

	public int getCounterWashCog() {
		return counterWashCog;
	}

	/**
	 * Returns this so that calls can be chained; the value is stored unchecked.
	 */
	public PackingNoteLineForDeliveryNoteGeneration setCounterWashCog(int counterWashCog) {
		this.counterWashCog = counterWashCog;
		return this;
	}

	public boolean isCreateForWO() {
		return createForWO;
	}

	public PackingNoteLineForDeliveryNoteGeneration setCreateForWO(boolean createForWO) {
		this.createForWO = createForWO;
		return this;
	}

	public boolean isCustomerOwnedGood() {
		return customerOwnedGood;
	}

	public PackingNoteLineForDeliveryNoteGeneration setCustomerOwnedGood(boolean customerOwnedGood) {
		this.customerOwnedGood = customerOwnedGood;
		return this;
	}

	public boolean isFillStandardAndToDeliverAmt() {
		return fillStandardAndToDeliverAmt;
	}

	public PackingNoteLineForDeliveryNoteGeneration setFillStandardAndToDeliverAmt(boolean fillStandardAndToDeliverAmt) {
		this.fillStandardAndToDeliverAmt = fillStandardAndToDeliverAmt;
		return this;
	}

	public boolean isShowallOutscanSort() {
		return showallOutscanSort;
	}

	public PackingNoteLineForDeliveryNoteGeneration setShowallOutscanSort(boolean showallOutscanSort) {
		this.showallOutscanSort = showallOutscanSort;
		return this;
	}

	public long getProdID() {
		return prodID;
	}

	public PackingNoteLineForDeliveryNoteGeneration setProdID(long prodID) {
		this.prodID = prodID;
		return this;
	}

	public int getUniqueItemLinkID() {
		return uniqueItemLinkID;
	}

	public PackingNoteLineForDeliveryNoteGeneration setUniqueItemLinkID(int uniqueItemLinkID) {
		this.uniqueItemLinkID = uniqueItemLinkID;
		return this;
	}

	public int getChargeReturnFromCirc() {
		return chargeReturnFromCirc;
	}

	public PackingNoteLineForDeliveryNoteGeneration setChargeReturnFromCirc(int chargeReturnFromCirc) {
		this.chargeReturnFromCirc = chargeReturnFromCirc;
		return this;
	}

	public int getChargeReturnFromCircCOG() {
		return chargeReturnFromCircCOG;
	}

	public PackingNoteLineForDeliveryNoteGeneration setChargeReturnFromCircCOG(int chargeReturnFromCircCOG) {
		this.chargeReturnFromCircCOG = chargeReturnFromCircCOG;
		return this;
	}

	public long getCleanroomBatchCustomerID() {
		return cleanroomBatchCustomerID;
	}

	public PackingNoteLineForDeliveryNoteGeneration setCleanroomBatchCustomerID(long cleanroomBatchCustomerID) {
		this.cleanroomBatchCustomerID = cleanroomBatchCustomerID;
		return this;
	}

	public long getCleanroomBatchID() {
		return cleanroomBatchID;
	}

	public PackingNoteLineForDeliveryNoteGeneration setCleanroomBatchID(long cleanroomBatchID) {
		this.cleanroomBatchID = cleanroomBatchID;
		return this;
	}

	public int getCounter() {
		return counter;
	}

	public PackingNoteLineForDeliveryNoteGeneration setCounter(int counter) {
		this.counter = counter;
		return this;
	}

	public int getCounterCog() {
		return counterCog;
	}

	public PackingNoteLineForDeliveryNoteGeneration setCounterCog(int counterCog) {
		this.counterCog = counterCog;
		return this;
	}

	public int getCounterFreeCleanChange() {
		return counterFreeCleanChange;
	}

	public PackingNoteLineForDeliveryNoteGeneration setCounterFreeCleanChange(int counterFreeCleanChange) {
		this.counterFreeCleanChange = counterFreeCleanChange;
		return this;
	}

	public int getCounterNoDelivery() {
		return counterNoDelivery;
	}

	public PackingNoteLineForDeliveryNoteGeneration setCounterNoDelivery(int counterNoDelivery) {
		this.counterNoDelivery = counterNoDelivery;
		return this;
	}

	public int getCounterNoDeliveryCOG() {
		return counterNoDeliveryCOG;
	}

	public PackingNoteLineForDeliveryNoteGeneration setCounterNoDeliveryCOG(int counterNoDeliveryCOG) {
		this.counterNoDeliveryCOG = counterNoDeliveryCOG;
		return this;
	}

	public int getCounterWash() {
		return counterWash;
	}

	public PackingNoteLineForDeliveryNoteGeneration setCounterWash(int counterWash) {
		this.counterWash = counterWash;
		return this;
	}

	public long getFmID() {
		return fmID;
	}

	public PackingNoteLineForDeliveryNoteGeneration setFmID(long fmID) {
		this.fmID = fmID;
		return this;
	}

	public long getInternalPlantDepartmentId() {
		return internalPlantDepartmentId;
	}

	public PackingNoteLineForDeliveryNoteGeneration setInternalPlantDepartmentId(long internalPlantDepartmentId) {
		this.internalPlantDepartmentId = internalPlantDepartmentId;
		return this;
	}

	public int getPackSeq() {
		return packSeq;
	}

	public PackingNoteLineForDeliveryNoteGeneration setPackSeq(int packSeq) {
		this.packSeq = packSeq;
		return this;
	}

	public long getProcessingPlantDepartmentID() {
		return processingPlantDepartmentID;
	}

	public PackingNoteLineForDeliveryNoteGeneration setProcessingPlantDepartmentID(long processingPlantDepartmentID) {
		this.processingPlantDepartmentID = processingPlantDepartmentID;
		return this;
	}

	public long getSizeID() {
		return sizeID;
	}

	public PackingNoteLineForDeliveryNoteGeneration setSizeID(long sizeID) {
		this.sizeID = sizeID;
		return this;
	}

	public BatchJobContent getBjc() {
		return bjc;
	}

	/**
	 * Replaces any earlier content and accepts null.
	 */
	public PackingNoteLineForDeliveryNoteGeneration setBjc(BatchJobContent bjc) {
		this.bjc = bjc;
		return this;
	}

	/**
	 * Returns the held instance itself, so changes made through it change this line; with no
	 * setter, this is the only way to fill it.
	 */
	public DTOProcessingBusinessUnits getBuDto() {
		return buDto;
	}
}
