/*
 * Holds one externally sterilized lot as a plain persistent record; accessors store and return
 * values unchanged, and nothing ties the status to the dates.
 */
package obvatia.bl.enhancedcleanroom;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * A lot of cleanroom goods sterilized outside (EXTERNALSTERILIZATIONLOT): lot number and type, business unit, status, creation and sterilization dates.
 */
public class ExternalSterilizationLot extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String lotNumber;
	private String sterilizationLotType;
	private BusinessUnit businessUnit;
	/**
	 * A bare int with no named values in this class; it is 0 on a new instance until set.
	 */
	private int status;
	/**
	 * A java.sql.Date rather than a Timestamp, so only the day is kept, unlike the washing time in
	 * CleanroomBatchWashing.
	 */
	private Date creationDate;
	private SysUserProfile creationUser;
	/**
	 * Independent of creationDate and null until set, and setting it does not change the status.
	 */
	private Date sterilizationDate;

	public ExternalSterilizationLot() {
		super();
	}

	public ExternalSterilizationLot(long id) {
		super(id);
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public String getSterilizationLotType() {
		return sterilizationLotType;
	}

	public void setSterilizationLotType(String sterilizationLotType) {
		this.sterilizationLotType = sterilizationLotType;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public SysUserProfile getCreationUser() {
		return creationUser;
	}

	public void setCreationUser(SysUserProfile creationUser) {
		this.creationUser = creationUser;
	}

	public Date getSterilizationDate() {
		return sterilizationDate;
	}

	public void setSterilizationDate(Date sterilizationDate) {
		this.sterilizationDate = sterilizationDate;
	}
}
