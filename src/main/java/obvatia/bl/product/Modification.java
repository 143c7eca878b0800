/*
 * Holds one modification's stored data: codes, flags, two RepairType links, a Flag, an executor
 * number and an inactive date. The fields start at Java defaults and change only through setters,
 * which store values as given. No method derives one field from another.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.garment.Flag;
import obvatia.bl.scan.RepairType;
import java.sql.Date;

/**
 * A Modification as the persistence delegates read and store it.
 */
public class Modification extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * The booleans start false after either constructor, so a new modification is inactive and not
	 * used in the web application until a setter says otherwise.
	 */
	private boolean stockWithStandardSize;
	private boolean useInWebApplication;
	private String code;
	private boolean movedFromGroup;
	private String legacyModificationCode;
	/**
	 * Two separate RepairType references; setting one does not change the other, and both are null
	 * until set.
	 */
	private RepairType repairType;
	private RepairType repairTypeCOG;
	private Flag unconfirmedFlag;
	private int executedBy;
	/**
	 * dateInactive and active are not tied: setActive leaves the date alone and setDateInactive
	 * leaves the flag alone.
	 */
	private Date dateInactive;
	private boolean active;

	public Modification() {
		super();
	}

	public Modification(long id) {
		super(id);
	}

	public boolean isStockWithStandardSize() {
		return stockWithStandardSize;
	}

	public void setStockWithStandardSize(boolean stockWithStandardSize) {
		this.stockWithStandardSize = stockWithStandardSize;
	}

	public boolean isUseInWebApplication() {
		return useInWebApplication;
	}

	public void setUseInWebApplication(boolean useInWebApplication) {
		this.useInWebApplication = useInWebApplication;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Some boolean fields here use a get prefix (getMovedFromGroup, getActive) where others use
	 * is; both forms only read the stored value.
	 */
	public boolean getMovedFromGroup() {
		return movedFromGroup;
	}

	public void setMovedFromGroup(boolean movedFromGroup) {
		this.movedFromGroup = movedFromGroup;
	}

	public String getLegacyModificationCode() {
		return legacyModificationCode;
	}

	public void setLegacyModificationCode(String legacyModificationCode) {
		this.legacyModificationCode = legacyModificationCode;
	}

	public RepairType getRepairType() {
		return repairType;
	}

	public void setRepairType(RepairType repairType) {
		this.repairType = repairType;
	}

	public RepairType getRepairTypeCOG() {
		return repairTypeCOG;
	}

	public void setRepairTypeCOG(RepairType repairTypeCOG) {
		this.repairTypeCOG = repairTypeCOG;
	}

	public Flag getUnconfirmedFlag() {
		return unconfirmedFlag;
	}

	public void setUnconfirmedFlag(Flag unconfirmedFlag) {
		this.unconfirmedFlag = unconfirmedFlag;
	}

	public int getExecutedBy() {
		return executedBy;
	}

	public void setExecutedBy(int executedBy) {
		this.executedBy = executedBy;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
