/*
 * Persistent child record describing one temporary stop of a standard delivery line. Three
 * independent flags choose how it is read. The weekly flag uses the start and end week that repeat
 * every year, the year-week flag uses the start and end year with their weeks, and the date flag
 * uses the start and end dates. StandardDeliveryLine's stop checks each read only the fields
 * behind one flag. Because the flags are independent, a stop with several flags set is counted by
 * each matching check.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A temporary delivery stop (TEMPORARYDELIVERYSTOP table). It is stored as a line of its owner (database flag).
 */
public class TemporaryDeliveryStop extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as 'X' for every new stop, like the other IPOChild records, until a caller changes
	 * it.
	 */
	private char dbFlag = 'X';
	/**
	 * The dates are read only when tempStopRentForDate is set. If either date is null, the line's
	 * date check skips the stop.
	 */
	private Date endDate;
	private Date startDate;
	/**
	 * Selects the weekly reading: the start and end week apply every year, wrapping over the year
	 * end when the start week is after the end week.
	 */
	private boolean tempRentStopWeek;
	/**
	 * Selects the year-week reading. Each end is packed as year * 100 + week, so a start of year
	 * 10 week 50 and an end of year 11 week 3 cover 1050 to 1103.
	 */
	private boolean tempRentStopYearWeek;
	/**
	 * Selects the date-range reading, with both the start and the end day included.
	 */
	private boolean tempStopRentForDate;
	/**
	 * End of the weekly range. Start 50 and end 3 cover weeks 50 and later plus weeks 1 to 3 of
	 * each year.
	 */
	private int temporaryStopEndWeek;
	private int temporaryStopEndYear;
	/**
	 * Packing the week as year * 100 + week only keeps the right order while the week stays below
	 * 100.
	 */
	private int temporaryStopEndYearWeek;
	private int temporaryStopStartWeek;
	private int temporaryStopStartYear;
	private int temporaryStopStartYearWeek;
	private int yearlyStopReturnWeek;
	/**
	 * Back-reference to the owning line; nothing here adds the stop to that line's stop list.
	 */
	private StandardDeliveryLine standardDeliveryLine;
	private int choiceType;

	public TemporaryDeliveryStop() {
		super();
	}

	public TemporaryDeliveryStop(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public boolean isTempRentStopWeek() {
		return tempRentStopWeek;
	}

	public void setTempRentStopWeek(boolean tempRentStopWeek) {
		this.tempRentStopWeek = tempRentStopWeek;
	}

	public boolean isTempRentStopYearWeek() {
		return tempRentStopYearWeek;
	}

	public void setTempRentStopYearWeek(boolean tempRentStopYearWeek) {
		this.tempRentStopYearWeek = tempRentStopYearWeek;
	}

	public boolean isTempStopRentForDate() {
		return tempStopRentForDate;
	}

	public void setTempStopRentForDate(boolean tempStopRentForDate) {
		this.tempStopRentForDate = tempStopRentForDate;
	}

	public int getTemporaryStopEndWeek() {
		return temporaryStopEndWeek;
	}

	public void setTemporaryStopEndWeek(int temporaryStopEndWeek) {
		this.temporaryStopEndWeek = temporaryStopEndWeek;
	}

	public int getTemporaryStopEndYear() {
		return temporaryStopEndYear;
	}

	public void setTemporaryStopEndYear(int temporaryStopEndYear) {
		this.temporaryStopEndYear = temporaryStopEndYear;
	}

	public int getTemporaryStopEndYearWeek() {
		return temporaryStopEndYearWeek;
	}

	public void setTemporaryStopEndYearWeek(int temporaryStopEndYearWeek) {
		this.temporaryStopEndYearWeek = temporaryStopEndYearWeek;
	}

	public int getTemporaryStopStartWeek() {
		return temporaryStopStartWeek;
	}

	public void setTemporaryStopStartWeek(int temporaryStopStartWeek) {
		this.temporaryStopStartWeek = temporaryStopStartWeek;
	}

	public int getTemporaryStopStartYear() {
		return temporaryStopStartYear;
	}

	public void setTemporaryStopStartYear(int temporaryStopStartYear) {
		this.temporaryStopStartYear = temporaryStopStartYear;
	}

	public int getTemporaryStopStartYearWeek() {
		return temporaryStopStartYearWeek;
	}

	public void setTemporaryStopStartYearWeek(int temporaryStopStartYearWeek) {
		this.temporaryStopStartYearWeek = temporaryStopStartYearWeek;
	}

	public int getYearlyStopReturnWeek() {
		return yearlyStopReturnWeek;
	}

	public void setYearlyStopReturnWeek(int yearlyStopReturnWeek) {
		this.yearlyStopReturnWeek = yearlyStopReturnWeek;
	}

	public StandardDeliveryLine getStandardDeliveryLine() {
		return standardDeliveryLine;
	}

	public void setStandardDeliveryLine(StandardDeliveryLine standardDeliveryLine) {
		this.standardDeliveryLine = standardDeliveryLine;
	}

	public int getChoiceType() {
		return choiceType;
	}

	public void setChoiceType(int choiceType) {
		this.choiceType = choiceType;
	}
}
