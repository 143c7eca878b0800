/*
 * Extends UniqueItem with the data of a pack, each kept in a field with a plain getter and setter.
 * Nothing here orders the steps or checks them against each other, so each employee and timestamp
 * is independent and stays null until its setter runs. Both constructors defer to UniqueItem, so
 * the pack shares its ID with the unique item it is. References to other business objects are held
 * whole rather than as IDs, so serializing a pack also serializes every non-null one of them.
 */
package obvatia.bl.scan;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Employee;
import obvatia.bl.product.TreatmentType;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A pack of OR items that is itself a unique item (a row of UNIQUEORPACK, keyed by the item's
 * ID): its treatment type, stock expiry and deposit location, its label layout, and who created,
 * assembled, loaded, delivered, cancelled or recalled it and when.
 */
public class UniqueORPack extends UniqueItem {
	private static final long serialVersionUID = 1L;

	private TreatmentType treatmentType;
	/**
	 * A date without time of day, unlike the Timestamp fields below, which carry one.
	 */
	private Date stockExpirationDate;
	private String depositStockLocation;
	private LabelLayout labelLayout;
	private DeliveryPoint deliveryPoint;
	/**
	 * The field and its accessors share this spelling, and callers reach it through getReasoneCode
	 * and setReasoneCode, so a rename has to change all three together.
	 */
	private ReasonCode reasoneCode;
	private Employee creationEmployee;
	private Timestamp creationTimestamp;
	private Employee assembleEmployee;
	private Timestamp assembleTimestamp;
	/**
	 * Nothing ties assembleSeconds to the assemble start and end stamps. A caller that records a
	 * start of 10:00:00 and an end of 10:02:30 must pass 150 itself if the count is meant to
	 * match.
	 */
	private Timestamp assembleEndTimestamp;
	/**
	 * As an int it defaults to 0, so an unset count cannot be told from a recorded zero.
	 */
	private int assembleSeconds;
	/**
	 * Null until set; the getter hands out the same object that was set, not a copy.
	 */
	private PackingNoteLine assemblePackingNoteLine;
	private Employee loadEmployee;
	private Timestamp loadTimestamp;
	private Employee deliveryEmployee;
	private Timestamp deliveryTimestamp;
	private Employee cancelEmployee;
	private Timestamp cancelTimestamp;
	private Employee recallEmployee;
	private Timestamp recallTimestamp;

	/**
	 * Builds an empty pack whose fields are then filled one by one through the setters.
	 */
	public UniqueORPack() {
		super();
	}

	/**
	 * Passes the item's ID to UniqueItem, because the pack row is keyed by that same ID.
	 */
	public UniqueORPack(long uniqueItemID) {
		super(uniqueItemID);
	}

	public TreatmentType getTreatmentType() {
		return treatmentType;
	}

	public void setTreatmentType(TreatmentType treatmentType) {
		this.treatmentType = treatmentType;
	}

	public Date getStockExpirationDate() {
		return stockExpirationDate;
	}

	public void setStockExpirationDate(Date stockExpirationDate) {
		this.stockExpirationDate = stockExpirationDate;
	}

	public String getDepositStockLocation() {
		return depositStockLocation;
	}

	public void setDepositStockLocation(String depositStockLocation) {
		this.depositStockLocation = depositStockLocation;
	}

	public LabelLayout getLabelLayout() {
		return labelLayout;
	}

	public void setLabelLayout(LabelLayout labelLayout) {
		this.labelLayout = labelLayout;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public ReasonCode getReasoneCode() {
		return reasoneCode;
	}

	public void setReasoneCode(ReasonCode reasoneCode) {
		this.reasoneCode = reasoneCode;
	}

	public Employee getCreationEmployee() {
		return creationEmployee;
	}

	public void setCreationEmployee(Employee creationEmployee) {
		this.creationEmployee = creationEmployee;
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public Employee getAssembleEmployee() {
		return assembleEmployee;
	}

	public void setAssembleEmployee(Employee assembleEmployee) {
		this.assembleEmployee = assembleEmployee;
	}

	public Timestamp getAssembleTimestamp() {
		return assembleTimestamp;
	}

	public void setAssembleTimestamp(Timestamp assembleTimestamp) {
		this.assembleTimestamp = assembleTimestamp;
	}

	public Timestamp getAssembleEndTimestamp() {
		return assembleEndTimestamp;
	}

	public void setAssembleEndTimestamp(Timestamp assembleEndTimestamp) {
		this.assembleEndTimestamp = assembleEndTimestamp;
	}

	public int getAssembleSeconds() {
		return assembleSeconds;
	}

	public void setAssembleSeconds(int assembleSeconds) {
		this.assembleSeconds = assembleSeconds;
	}

	public PackingNoteLine getAssemblePackingNoteLine() {
		return assemblePackingNoteLine;
	}

	public void setAssemblePackingNoteLine(PackingNoteLine assemblePackingNoteLine) {
		this.assemblePackingNoteLine = assemblePackingNoteLine;
	}

	public Employee getLoadEmployee() {
		return loadEmployee;
	}

	public void setLoadEmployee(Employee loadEmployee) {
		this.loadEmployee = loadEmployee;
	}

	public Timestamp getLoadTimestamp() {
		return loadTimestamp;
	}

	public void setLoadTimestamp(Timestamp loadTimestamp) {
		this.loadTimestamp = loadTimestamp;
	}

	public Employee getDeliveryEmployee() {
		return deliveryEmployee;
	}

	public void setDeliveryEmployee(Employee deliveryEmployee) {
		this.deliveryEmployee = deliveryEmployee;
	}

	public Timestamp getDeliveryTimestamp() {
		return deliveryTimestamp;
	}

	public void setDeliveryTimestamp(Timestamp deliveryTimestamp) {
		this.deliveryTimestamp = deliveryTimestamp;
	}

	public Employee getCancelEmployee() {
		return cancelEmployee;
	}

	public void setCancelEmployee(Employee cancelEmployee) {
		this.cancelEmployee = cancelEmployee;
	}

	public Timestamp getCancelTimestamp() {
		return cancelTimestamp;
	}

	public void setCancelTimestamp(Timestamp cancelTimestamp) {
		this.cancelTimestamp = cancelTimestamp;
	}

	public Employee getRecallEmployee() {
		return recallEmployee;
	}

	public void setRecallEmployee(Employee recallEmployee) {
		this.recallEmployee = recallEmployee;
	}

	public Timestamp getRecallTimestamp() {
		return recallTimestamp;
	}

	public void setRecallTimestamp(Timestamp recallTimestamp) {
		this.recallTimestamp = recallTimestamp;
	}

}
