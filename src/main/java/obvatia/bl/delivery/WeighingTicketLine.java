/*
 * Holds one weighed load of a weighing ticket as a plain persistent record: gross and tare weight,
 * the weighing time and sequence, what it is charged as, and links to its ticket, container,
 * department, distribution point, packing note, invoice and category. Identity comes from
 * PersistentObject, and the child-record contract of IPOChild is met through the dbFlag accessors.
 * No method computes or checks anything, and every setter stores its argument as given, so callers
 * must work out values such as net weight or rounding.
 */
package obvatia.bl.delivery;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.WeighingCategory;

import java.sql.Timestamp;

/**
 * A weighing ticket line (WEIGHINGTICKETLINE table). It is stored as a line of its owner (database flag).
 */
public class WeighingTicketLine extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as 'X' on every new instance, including one built with an ID, so a caller that needs
	 * another flag must set it explicitly.
	 */
	private char dbFlag = 'X';
	private boolean chargedClean;
	private boolean chargedSoil;
	private ContainerType containerType;
	private Department department;
	private DistributionPoint distributionPoint;
	/**
	 * When true, internalCalcPrice is marked as fixed, but this class does not itself stop
	 * setInternalCalcPrice from changing it.
	 */
	private boolean fixedInternalCalcPrice;
	/**
	 * Gross and tare are kept apart and never combined here, so a line with gross 120.5 and tare
	 * 20.5 still reports both values and no net 100.0.
	 */
	private double grossWeight;
	private double internalCalcPrice;
	private InvoiceHeader invoiceHeader;
	private boolean noDepartmentBudget;
	private PackingNote packingNote;
	private boolean referenceWeighing;
	/**
	 * A short, so values above 32767 cannot be held; it is separate from the text
	 * weighingSequenceNr, and neither is derived from the other.
	 */
	private short sequenceNumber;
	private double soilPortion;
	private double tareWeight;
	private String weighingSequenceNr;
	/**
	 * The setter and getter pass the same Timestamp object, which is a mutable type, so changing
	 * it afterwards also changes this line.
	 */
	private Timestamp weighingTimestamp;
	/**
	 * Only stored: this class does not round grossWeight or tareWeight to this many decimals.
	 */
	private int weightDecimals;
	private Container container;
	private WeighingTicket weighingTicket;
	private WeightBasedDelHistory weightBasedDelHistory;
	private WeighingCategory weighingCategory;

	public WeighingTicketLine() {
		super();
	}

	/**
	 * Passes the ID on to PersistentObject for an existing record, while the no-argument
	 * constructor leaves the ID to the superclass default.
	 */
	public WeighingTicketLine(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	/**
	 * Part of the IPOChild contract; the setter accepts any char, not only 'X'.
	 */
	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public boolean isChargedClean() {
		return chargedClean;
	}

	public void setChargedClean(boolean chargedClean) {
		this.chargedClean = chargedClean;
	}

	public boolean isChargedSoil() {
		return chargedSoil;
	}

	public void setChargedSoil(boolean chargedSoil) {
		this.chargedSoil = chargedSoil;
	}

	public ContainerType getContainerType() {
		return containerType;
	}

	public void setContainerType(ContainerType containerType) {
		this.containerType = containerType;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public boolean isFixedInternalCalcPrice() {
		return fixedInternalCalcPrice;
	}

	public void setFixedInternalCalcPrice(boolean fixedInternalCalcPrice) {
		this.fixedInternalCalcPrice = fixedInternalCalcPrice;
	}

	public double getGrossWeight() {
		return grossWeight;
	}

	public void setGrossWeight(double grossWeight) {
		this.grossWeight = grossWeight;
	}

	public double getInternalCalcPrice() {
		return internalCalcPrice;
	}

	public void setInternalCalcPrice(double internalCalcPrice) {
		this.internalCalcPrice = internalCalcPrice;
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public boolean isNoDepartmentBudget() {
		return noDepartmentBudget;
	}

	public void setNoDepartmentBudget(boolean noDepartmentBudget) {
		this.noDepartmentBudget = noDepartmentBudget;
	}

	public PackingNote getPackingNote() {
		return packingNote;
	}

	public void setPackingNote(PackingNote packingNote) {
		this.packingNote = packingNote;
	}

	public boolean isReferenceWeighing() {
		return referenceWeighing;
	}

	public void setReferenceWeighing(boolean referenceWeighing) {
		this.referenceWeighing = referenceWeighing;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public double getSoilPortion() {
		return soilPortion;
	}

	public void setSoilPortion(double soilPortion) {
		this.soilPortion = soilPortion;
	}

	public double getTareWeight() {
		return tareWeight;
	}

	public void setTareWeight(double tareWeight) {
		this.tareWeight = tareWeight;
	}

	public String getWeighingSequenceNr() {
		return weighingSequenceNr;
	}

	public void setWeighingSequenceNr(String weighingSequenceNr) {
		this.weighingSequenceNr = weighingSequenceNr;
	}

	public Timestamp getWeighingTimestamp() {
		return weighingTimestamp;
	}

	public void setWeighingTimestamp(Timestamp weighingTimestamp) {
		this.weighingTimestamp = weighingTimestamp;
	}

	public int getWeightDecimals() {
		return weightDecimals;
	}

	public void setWeightDecimals(int weightDecimals) {
		this.weightDecimals = weightDecimals;
	}

	public Container getContainer() {
		return container;
	}

	public void setContainer(Container container) {
		this.container = container;
	}

	public WeighingTicket getWeighingTicket() {
		return weighingTicket;
	}

	public void setWeighingTicket(WeighingTicket weighingTicket) {
		this.weighingTicket = weighingTicket;
	}

	public WeightBasedDelHistory getWeightBasedDelHistory() {
		return weightBasedDelHistory;
	}

	public void setWeightBasedDelHistory(WeightBasedDelHistory weightBasedDelHistory) {
		this.weightBasedDelHistory = weightBasedDelHistory;
	}

	public WeighingCategory getWeighingCategory() {
		return weighingCategory;
	}

	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}
}
