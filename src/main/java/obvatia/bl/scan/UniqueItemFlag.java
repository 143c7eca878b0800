package obvatia.bl.scan;

import obvatia.bl.IPOChild;
import obvatia.bl.garment.Flag;

import java.lang.reflect.InvocationTargetException;
import java.sql.Date;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A flag set on a unique item (a line of UNIQUEITEMFLAG): the flag, with its ID, and since when and
 * with which free text it is set on the item.
 */
public class UniqueItemFlag extends Flag implements IPOChild {
	private static final long serialVersionUID = 1L;

	private long uniqueItemID;
	private Date startDate;
	private String freeText;

	/**
	 * Every new flag starts with 'X', including one built from a Flag below.
	 */
	private char dbFlag = 'X';

	public UniqueItemFlag() {
		super();
	}

	public UniqueItemFlag(long flagID) {
		super(flagID);
	}

	/** The flag (its ID and data) set on an item since the date, with the free text. */
	public UniqueItemFlag(Flag flag, Date startDate, String freeText) {
		// A null flag throws a NullPointerException here, before anything is copied.
		super(flag.getID());
		try {
			// Copies each property that flag can read and this can write. startDate and freeText
			// are set after the copy, so the arguments win over anything it brings.
			PropertyUtils.copyProperties(this, flag);
		} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			// Reflection failures are turned into an unchecked exception that names the flag's ID.
			throw new IllegalStateException("Flag " + flag.getID() + " can not be copied", e);
		}
		this.startDate = startDate;
		this.freeText = freeText;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public long getUniqueItemID() {
		return uniqueItemID;
	}

	public void setUniqueItemID(long uniqueItemID) {
		this.uniqueItemID = uniqueItemID;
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
