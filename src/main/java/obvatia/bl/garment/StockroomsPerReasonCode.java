/*
 * Links a reason code and a business unit to a default stock room. Two flags say whether that
 * stock room is fixed and whether the row is selectable. The class implements IPOChild and also
 * carries a dbFlag char, to which it gives no meaning of its own. All fields are set through
 * setters with no checks.
 */
package obvatia.bl.garment;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * A StockroomsPerReasonCode as the persistence delegates read and store it.
 */
public class StockroomsPerReasonCode extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private ReasonCode reasonCode;
	private StockRoom defaultStockRoom;
	private BusinessUnit businessUnit;
	private boolean fixedStockRoom;
	private boolean selectable;
	/**
	 * Holds the char value zero until it is set, and this class defines no allowed values for it.
	 */
	private char dbFlag;

	public StockroomsPerReasonCode() {
		super();
	}

	public StockroomsPerReasonCode(long id) {
		super(id);
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public StockRoom getDefaultStockRoom() {
		return defaultStockRoom;
	}

	public void setDefaultStockRoom(StockRoom defaultStockRoom) {
		this.defaultStockRoom = defaultStockRoom;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public boolean isFixedStockRoom() {
		return fixedStockRoom;
	}

	public void setFixedStockRoom(boolean fixedStockRoom) {
		this.fixedStockRoom = fixedStockRoom;
	}

	/**
	 * Uses the get prefix while isFixedStockRoom uses is, and JavaBeans accepts both forms as
	 * getters for a boolean property.
	 */
	public boolean getSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
