/*
 * Stores a billing comment with its type, text and validity period as a persistent object that
 * implements IPOChild. The dbFlag field starts as 'X' and is read and written only through the
 * IPOChild methods. No meaning is given to any flag letter in this class.
 */
package obvatia.bl.billing;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

import java.util.Date;

/**
 * A comment that a customer's invoices or statements carry during a period; its type tells on
 * which documents it is printed.
 */
public class CustomerBillingComment extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private int type;
	private String description;
	/**
	 * java.util.Date rather than java.sql.Date, so it may carry a time of day; no check keeps
	 * startDate on or before endDate.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * Each new instance starts with 'X' until setDbFlag changes it.
	 */
	private char dbFlag = 'X';

	public CustomerBillingComment() {
		this(-1L);
	}

	public CustomerBillingComment(long id) {
		super(id);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Implements the IPOChild accessor by returning the stored char.
	 */
	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
