/*
 * Holds the header of one pick list: business unit, processing stock room, status, origin and type
 * codes, route control, mobile device, the users who create and pick it, an area code, the
 * workstation it is in process at, its number and its dates. Lines point back to it through
 * PickListLine and PickListLineAS; nothing here holds or updates a list of them. Every member is a
 * plain accessor with no checks, so object fields start null and numbers start at 0.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * A PickList as the persistence delegates read and store it.
 */
public class PickList extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	private StockRoom processingStockroom;
	/**
	 * origin and pickListType are raw int codes; their setters accept any value without a range
	 * check.
	 */
	private int origin;
	private Status status;
	private int pickListType;
	/**
	 * Only creation keeps a Timestamp. completionDate and inprocessStarted are both java.sql.Date;
	 * the qualified name on completionDate names the same type as the import.
	 */
	private Timestamp creationTimestamp;
	private RouteControl routeControl;
	private MobileDevice mobileDevice;
	private java.sql.Date completionDate;
	private Date inprocessStarted;
	/**
	 * The pick list number is a separate field from the persistent ID passed to PickList(long).
	 */
	private long picklistNumber;
	private SysUserProfile creationUser;
	private SysUserProfile pickUser;
	private String areaCode;
	private Workstation inprocessatWorkstation;

	public PickList() {
		super();
	}

	public PickList(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public StockRoom getProcessingStockroom() {
		return processingStockroom;
	}

	public void setProcessingStockroom(StockRoom processingStockroom) {
		this.processingStockroom = processingStockroom;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public int getPickListType() {
		return pickListType;
	}

	public void setPickListType(int pickListType) {
		this.pickListType = pickListType;
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public void setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
	}

	public MobileDevice getMobileDevice() {
		return mobileDevice;
	}

	public void setMobileDevice(MobileDevice mobileDevice) {
		this.mobileDevice = mobileDevice;
	}

	public java.sql.Date getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(java.sql.Date completionDate) {
		this.completionDate = completionDate;
	}

	public Date getInprocessStarted() {
		return inprocessStarted;
	}

	public void setInprocessStarted(Date inprocessStarted) {
		this.inprocessStarted = inprocessStarted;
	}

	public long getPicklistNumber() {
		return picklistNumber;
	}

	public void setPicklistNumber(long picklistNumber) {
		this.picklistNumber = picklistNumber;
	}

	public SysUserProfile getCreationUser() {
		return creationUser;
	}

	public void setCreationUser(SysUserProfile creationUser) {
		this.creationUser = creationUser;
	}

	public SysUserProfile getPickUser() {
		return pickUser;
	}

	public void setPickUser(SysUserProfile pickUser) {
		this.pickUser = pickUser;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	/**
	 * These accessors keep a lower-case "in" after get and set, so callers must use exactly
	 * getinprocessatWorkstation and setinprocessatWorkstation.
	 */
	public Workstation getinprocessatWorkstation() {
		return inprocessatWorkstation;
	}

	public void setinprocessatWorkstation(Workstation inprocessatWorkstation) {
		this.inprocessatWorkstation = inprocessatWorkstation;
	}
}
