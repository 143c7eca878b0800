/*
 * Holds one weighing category row: an export date, an active flag, code, description, an EAN
 * number, a TurnoverGroup reference and a legacy category code. Each field has a plain getter and
 * setter, and none of them checks its value.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.billing.TurnoverGroup;
import java.sql.Date;

/**
 * A WeighingCategory as the persistence delegates read and store it.
 */
public class WeighingCategory extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private Date exportDate;
	/**
	 * Defaults to false, so a category built with either constructor is inactive until
	 * setActive(true) is called.
	 */
	private boolean active;
	private String code;
	private String description;
	/**
	 * Kept as a long, so leading zeros are not stored. A 13-digit code 0123456789012 comes back
	 * from getEANNumber as 123456789012, and it has to be padded back to 13 digits when formatted.
	 */
	private long eANNumber;
	private TurnoverGroup turnoverGroup;
	private String legacyWeighingCategoryCode;

	public WeighingCategory() {
		super();
	}

	public WeighingCategory(long id) {
		super(id);
	}

	public Date getExportDate() {
		return exportDate;
	}

	public void setExportDate(Date exportDate) {
		this.exportDate = exportDate;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getEANNumber() {
		return eANNumber;
	}

	public void setEANNumber(long eANNumber) {
		this.eANNumber = eANNumber;
	}

	public TurnoverGroup getTurnoverGroup() {
		return turnoverGroup;
	}

	public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
		this.turnoverGroup = turnoverGroup;
	}

	public String getLegacyWeighingCategoryCode() {
		return legacyWeighingCategoryCode;
	}

	public void setLegacyWeighingCategoryCode(String legacyWeighingCategoryCode) {
		this.legacyWeighingCategoryCode = legacyWeighingCategoryCode;
	}
}
