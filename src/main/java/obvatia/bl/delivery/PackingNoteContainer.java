/*
 * Holds one container entry of a packing note as a persistent child record: the container and its
 * type, gross and tare weight, the packing note ID, a sequence number, soil portion, weight
 * decimals and weighing category, plus whether a container scan is to be created after storing.
 * Each field is read and written only through plain getters and setters with no checks, so callers
 * keep related values consistent, such as container and container type or the two weights.
 */
package obvatia.bl.delivery;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.WeighingCategory;

/**
 * A packing note container.
 */
public class PackingNoteContainer extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as 'X' in every new instance, whichever constructor is used, and changes only through
	 * setDbFlag.
	 */
	private char dbFlag = 'X';
	private Container container;
	private ContainerType containerType;
	private boolean createContainerScanAfterStore;
	private double grossWeight;
	private long packingNoteID;
	private short sequenceNumber;
	private int soilPortion;
	private short weightDecimals;
	private double tareWeight;
	private WeighingCategory weighingCategory;

	public PackingNoteContainer() {
		super();
	}

	/**
	 * Passes the ID to PersistentObject; the other fields keep their defaults (zero, false, null,
	 * flag 'X') until they are set.
	 */
	public PackingNoteContainer(long id) {
		super(id);
	}

	public Container getContainer() {
		return container;
	}

	public void setContainer(Container container) {
		this.container = container;
	}

	public ContainerType getContainerType() {
		return containerType;
	}

	public void setContainerType(ContainerType containerType) {
		this.containerType = containerType;
	}

	public boolean isCreateContainerScanAfterStore() {
		return createContainerScanAfterStore;
	}

	public void setCreateContainerScanAfterStore(boolean createContainerScanAfterStore) {
		this.createContainerScanAfterStore = createContainerScanAfterStore;
	}

	public double getGrossWeight() {
		return grossWeight;
	}

	public void setGrossWeight(double grossWeight) {
		this.grossWeight = grossWeight;
	}

	public long getPackingNoteID() {
		return packingNoteID;
	}

	public void setPackingNoteID(long packingNoteID) {
		this.packingNoteID = packingNoteID;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public int getSoilPortion() {
		return soilPortion;
	}

	public void setSoilPortion(int soilPortion) {
		this.soilPortion = soilPortion;
	}

	public short getWeightDecimals() {
		return weightDecimals;
	}

	public void setWeightDecimals(short weightDecimals) {
		this.weightDecimals = weightDecimals;
	}

	/**
	 * Overrides the inherited flag accessors so that the value lives in this class's own field.
	 */
	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public double getTareWeight() {
		return tareWeight;
	}

	public void setTareWeight(double tareWeight) {
		this.tareWeight = tareWeight;
	}

	/** The weighing category of the container's contents; null when it is not weighed by category. */
	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}

	public WeighingCategory getWeighingCategory() {
		return weighingCategory;
	}
}
