/*
 * Holds, for a business unit and a start date, seven byte values numbered 1 to 7. Every field is a
 * plain get and set pair, and none is derived from another.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import java.sql.Date;

/**
 * A BUPreWashDaysDefinition as the persistence delegates read and store it.
 */
public class BUPreWashDaysDefinition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * No end date is stored, and nothing here compares start dates between definitions of the same
	 * business unit.
	 */
	private Date startDate;
	private BusinessUnit businessUnit;
	/**
	 * The seven fields are Java bytes, so each value a caller sets must fit the range -128 to 127.
	 * Their meaning is not checked here.
	 */
	private byte preWashDay1;
	private byte preWashDay2;
	private byte preWashDay3;
	private byte preWashDay4;
	private byte preWashDay5;
	private byte preWashDay6;
	private byte preWashDay7;

	public BUPreWashDaysDefinition() {
		super();
	}

	public BUPreWashDaysDefinition(long id) {
		super(id);
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public byte getPreWashDay1() {
		return preWashDay1;
	}

	public void setPreWashDay1(byte preWashDay1) {
		this.preWashDay1 = preWashDay1;
	}

	public byte getPreWashDay2() {
		return preWashDay2;
	}

	public void setPreWashDay2(byte preWashDay2) {
		this.preWashDay2 = preWashDay2;
	}

	public byte getPreWashDay3() {
		return preWashDay3;
	}

	public void setPreWashDay3(byte preWashDay3) {
		this.preWashDay3 = preWashDay3;
	}

	public byte getPreWashDay4() {
		return preWashDay4;
	}

	public void setPreWashDay4(byte preWashDay4) {
		this.preWashDay4 = preWashDay4;
	}

	public byte getPreWashDay5() {
		return preWashDay5;
	}

	public void setPreWashDay5(byte preWashDay5) {
		this.preWashDay5 = preWashDay5;
	}

	public byte getPreWashDay6() {
		return preWashDay6;
	}

	public void setPreWashDay6(byte preWashDay6) {
		this.preWashDay6 = preWashDay6;
	}

	public byte getPreWashDay7() {
		return preWashDay7;
	}

	public void setPreWashDay7(byte preWashDay7) {
		this.preWashDay7 = preWashDay7;
	}
}
