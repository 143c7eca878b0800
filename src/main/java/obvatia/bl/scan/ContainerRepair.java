/*
 * Holds one container repair as a mutable bean whose fields start null or zero and change only
 * through setters that check nothing, so any mix of repair type, business unit, user and container
 * can be set. Duration and quantity are plain ints whose unit this class does not fix, and the
 * start is a Timestamp, so it keeps a time of day as well as a date.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.delivery.Container;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Timestamp;

/**
 * A repair made on a container (a row of CONTAINERREPAIR): the repair type, how many and how long,
 * when, in which business unit and by whom.
 */
public class ContainerRepair extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private RepairType repairType;
	private BusinessUnit businessUnit;
	private Timestamp startTimestamp;
	/**
	 * Unit not fixed here; as a primitive it reads 0 until set, the same as a stored zero.
	 */
	private int duration;
	private int quantity;
	private SysUserProfile creationUser;
	private Container container;

	/**
	 * Leaves the id to whatever PersistentObject sets by default; the other constructor passes a
	 * known id on.
	 */
	public ContainerRepair() {
		super();
	}

	public ContainerRepair(long id) {
		super(id);
	}

	public RepairType getRepairType() {
		return repairType;
	}

	public void setRepairType(RepairType repairType) {
		this.repairType = repairType;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Timestamp getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(Timestamp startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public SysUserProfile getCreationUser() {
		return creationUser;
	}

	public void setCreationUser(SysUserProfile creationUser) {
		this.creationUser = creationUser;
	}

	public Container getContainer() {
		return container;
	}

	public void setContainer(Container container) {
		this.container = container;
	}

}
