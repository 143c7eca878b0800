package obvatia.bl.pwb;

import obvatia.bl.IPOChild;
import obvatia.bl.garment.Flag;

import java.sql.Date;

/**
 * A flag set on a residential item (a line of UNIQUERESIDENTIALITEMFLAG): the flag, with its ID,
 * and since when and with which free text it is set on the item.
 */
public class UniqueResidentialItemFlag extends Flag implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * This holds the item's ID, not the item itself, and reads 0 until set.
	 */
	private long uniqueResidentialItemID;
	private Date startDate;
	private String freeText;

	/**
	 * Every new flag, from either constructor, starts with 'X'. IPOChild reads and changes it
	 * through getDbFlag and setDbFlag.
	 */
	private char dbFlag = 'X';

	public UniqueResidentialItemFlag() {
		super();
	}

	public UniqueResidentialItemFlag(long flagID) {
		super(flagID);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public long getUniqueResidentialItemID() {
		return uniqueResidentialItemID;
	}

	public void setUniqueResidentialItemID(long uniqueResidentialItemID) {
		this.uniqueResidentialItemID = uniqueResidentialItemID;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getFreeText() {
		return freeText;
	}

	public void setFreeText(String freeText) {
		this.freeText = freeText;
	}

}
