/*
 * Holds one curtain's data: its primary ID, its business unit, distribution point and department
 * room, its color, fabric, washing process and weighing category, and its size and weight. It also
 * keeps counters and timestamps for washes, rewashes, repairs and the last inscan. Every value is
 * a plain field, and no method updates a counter together with its timestamp.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.Fabric;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.pwb.DepartmentRoom;

import java.sql.Timestamp;

/**
 * An unique curtain (UNIQUECURTAIN table).
 */
public class UniqueCurtain extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	/**
	 * The timestamps are null until set. Nothing here keeps lastInscan or the last repair and
	 * rewash times after creationTimestamp.
	 */
	private Timestamp creationTimestamp;
	private DistributionPoint distributionPoint;
	private Timestamp lastInscan;
	private Timestamp lastRepairTimestamp;
	private Timestamp lastRewashTimestamp;
	/**
	 * Length and width are ints and weight is a double. No units are stated here, and all three
	 * read 0 until set.
	 */
	private int length;
	/**
	 * The three counters are independent ints starting at 0. setNumberOfRewashes does not touch
	 * lastRewashTimestamp, and setNumberOfRepairs does not touch lastRepairTimestamp, so a caller
	 * that counts an event must set both.
	 */
	private int numberOfRepairs;
	private int numberOfRewashes;
	private int numberOfWashes;
	/**
	 * Stored as a string and not checked here for uniqueness or format.
	 */
	private String primaryID;
	/**
	 * Free text, null until set.
	 */
	private String remark;
	/**
	 * Reference to a Stay from the garment package, null until set.
	 */
	private Stay stay;
	private double weight;
	private int width;
	/**
	 * Department room and distribution point are set separately. No setter checks that the room
	 * belongs to the point.
	 */
	private DepartmentRoom departmentRoom;
	private Color color;
	private Fabric fabric;
	private WashingProcess washingProcess;
	/**
	 * Weighing category and washing process are independent of fabric here, so any combination can
	 * be stored.
	 */
	private WeighingCategory weighingCategory;

	public UniqueCurtain() {
		super();
	}

	public UniqueCurtain(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public Timestamp getLastInscan() {
		return lastInscan;
	}

	public void setLastInscan(Timestamp lastInscan) {
		this.lastInscan = lastInscan;
	}

	public Timestamp getLastRepairTimestamp() {
		return lastRepairTimestamp;
	}

	public void setLastRepairTimestamp(Timestamp lastRepairTimestamp) {
		this.lastRepairTimestamp = lastRepairTimestamp;
	}

	public Timestamp getLastRewashTimestamp() {
		return lastRewashTimestamp;
	}

	public void setLastRewashTimestamp(Timestamp lastRewashTimestamp) {
		this.lastRewashTimestamp = lastRewashTimestamp;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getNumberOfRepairs() {
		return numberOfRepairs;
	}

	public void setNumberOfRepairs(int numberOfRepairs) {
		this.numberOfRepairs = numberOfRepairs;
	}

	public int getNumberOfRewashes() {
		return numberOfRewashes;
	}

	public void setNumberOfRewashes(int numberOfRewashes) {
		this.numberOfRewashes = numberOfRewashes;
	}

	public int getNumberOfWashes() {
		return numberOfWashes;
	}

	public void setNumberOfWashes(int numberOfWashes) {
		this.numberOfWashes = numberOfWashes;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Stay getStay() {
		return stay;
	}

	public void setStay(Stay stay) {
		this.stay = stay;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public DepartmentRoom getDepartmentRoom() {
		return departmentRoom;
	}

	public void setDepartmentRoom(DepartmentRoom departmentRoom) {
		this.departmentRoom = departmentRoom;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Fabric getFabric() {
		return fabric;
	}

	public void setFabric(Fabric fabric) {
		this.fabric = fabric;
	}

	public WashingProcess getWashingProcess() {
		return washingProcess;
	}

	public void setWashingProcess(WashingProcess washingProcess) {
		this.washingProcess = washingProcess;
	}

	public WeighingCategory getWeighingCategory() {
		return weighingCategory;
	}

	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}
}
