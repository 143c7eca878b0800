/*
 * Holds the head of a status quo for a year and week: its date and the business units that process
 * and invoice it, read and written through plain accessors.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import java.sql.Date;

/**
 * A StatusQuoHeader as the persistence delegates read and store it.
 */
public class StatusQuoHeader extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Year, week and statusQuoDate are separate fields; nothing here derives one from the others
	 * or checks that they agree.
	 */
	private int year;
	private int week;
	private Date statusQuoDate;
	/**
	 * The two business units may differ or be the same; nothing ties them.
	 */
	private BusinessUnit processBusinessUnit;
	private BusinessUnit invoiceBusinessUnit;

	public StatusQuoHeader() {
		super();
	}

	public StatusQuoHeader(long id) {
		super(id);
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public Date getStatusQuoDate() {
		return statusQuoDate;
	}

	public void setStatusQuoDate(Date statusQuoDate) {
		this.statusQuoDate = statusQuoDate;
	}

	public BusinessUnit getProcessBusinessUnit() {
		return processBusinessUnit;
	}

	public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public BusinessUnit getInvoiceBusinessUnit() {
		return invoiceBusinessUnit;
	}

	public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}
}
