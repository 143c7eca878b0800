/*
 * Holds the stock of one stock definition in one quality grade: quantities on stock, reserved and
 * ordered, split into non-unique items, unique items and unique items with modifications, plus
 * location details and oOS fields. StockRoomService finds one by stock definition and grade, and
 * when asked creates it with nothing reserved, ordered or on stock. The available stock it reports
 * adds this row's own non-unique quantity to the quantities of its StockQuantity rows and
 * subtracts the reserved ones. The class itself only stores values through plain accessors.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import java.sql.Date;
import java.util.ArrayList;

/**
 * A StockReservationPerGrade as the persistence delegates read and store it.
 */
public class StockReservationPerGrade extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private QualityGrade qualityGrade;
	/**
	 * Subtracted from stock in the available-stock sum: non-unique always, unique when unique
	 * items count, and with modifications only when those are added too. For example, 15 on stock
	 * less 3 reserved leaves 12.
	 */
	private long qtyNonUniqueReserved;
	private long qtyUniqueReserved;
	private long qtyUniqueWithModifReserved;
	/**
	 * The ordered quantities, including those for direct issue, are carried apart from the
	 * reserved ones and are not part of the available-stock sum.
	 */
	private long qtyNonUniqueOrdered;
	private long qtyNonUniqueOrderedDirectIssue;
	private long qtyUniqueOrdered;
	private long qtyUniqueOrderedDirectIssue;
	private StockDefinitionPerItem stockDefinitionPerItem;
	/**
	 * Non-unique stock held on the reservation itself rather than on a location. A stock
	 * correction that finds no location adds to it, and available stock adds it to the
	 * per-location quantities; for example, 5 here plus 10 on locations gives 15.
	 */
	private long qtyNonUnique;
	private long locationID;
	private StockRoomLocation firstLocation;
	/**
	 * Ints, so they range up to 2147483647, while the quantities they sum are long.
	 */
	private int sumQtyUnique;
	private int sumQtyNonUnique;
	private boolean alternativeSize;
	private int priority;
	private boolean standardLength;
	private String rowCode;
	private String locationCode;
	/**
	 * The setter keeps the given list, not a copy. It is null until set, and nothing here keeps it
	 * in step with the quantity fields.
	 */
	private ArrayList<StockQuantity> allStockQuantities;
	/**
	 * The oOS date, status, remark and user ID are carried as given; nothing here sets them
	 * together or checks them.
	 */
	private Date oOSDate;
	private int oOSStatus;
	private String oOSRemark;
	private long oOSSystemUserID;

	public StockReservationPerGrade() {
		super();
	}

	public StockReservationPerGrade(long id) {
		super(id);
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public long getQtyNonUniqueReserved() {
		return qtyNonUniqueReserved;
	}

	public void setQtyNonUniqueReserved(long qtyNonUniqueReserved) {
		this.qtyNonUniqueReserved = qtyNonUniqueReserved;
	}

	public long getQtyUniqueReserved() {
		return qtyUniqueReserved;
	}

	public void setQtyUniqueReserved(long qtyUniqueReserved) {
		this.qtyUniqueReserved = qtyUniqueReserved;
	}

	public long getQtyUniqueWithModifReserved() {
		return qtyUniqueWithModifReserved;
	}

	public void setQtyUniqueWithModifReserved(long qtyUniqueWithModifReserved) {
		this.qtyUniqueWithModifReserved = qtyUniqueWithModifReserved;
	}

	public long getQtyNonUniqueOrdered() {
		return qtyNonUniqueOrdered;
	}

	public void setQtyNonUniqueOrdered(long qtyNonUniqueOrdered) {
		this.qtyNonUniqueOrdered = qtyNonUniqueOrdered;
	}

	public long getQtyNonUniqueOrderedDirectIssue() {
		return qtyNonUniqueOrderedDirectIssue;
	}

	public void setQtyNonUniqueOrderedDirectIssue(long qtyNonUniqueOrderedDirectIssue) {
		this.qtyNonUniqueOrderedDirectIssue = qtyNonUniqueOrderedDirectIssue;
	}

	public long getQtyUniqueOrdered() {
		return qtyUniqueOrdered;
	}

	public void setQtyUniqueOrdered(long qtyUniqueOrdered) {
		this.qtyUniqueOrdered = qtyUniqueOrdered;
	}

	public long getQtyUniqueOrderedDirectIssue() {
		return qtyUniqueOrderedDirectIssue;
	}

	public void setQtyUniqueOrderedDirectIssue(long qtyUniqueOrderedDirectIssue) {
		this.qtyUniqueOrderedDirectIssue = qtyUniqueOrderedDirectIssue;
	}

	public StockDefinitionPerItem getStockDefinitionPerItem() {
		return stockDefinitionPerItem;
	}

	public void setStockDefinitionPerItem(StockDefinitionPerItem stockDefinitionPerItem) {
		this.stockDefinitionPerItem = stockDefinitionPerItem;
	}

	public long getQtyNonUnique() {
		return qtyNonUnique;
	}

	public void setQtyNonUnique(long qtyNonUnique) {
		this.qtyNonUnique = qtyNonUnique;
	}

	public long getLocationID() {
		return locationID;
	}

	public void setLocationID(long locationID) {
		this.locationID = locationID;
	}

	public StockRoomLocation getFirstLocation() {
		return firstLocation;
	}

	public void setFirstLocation(StockRoomLocation firstLocation) {
		this.firstLocation = firstLocation;
	}

	public int getSumQtyUnique() {
		return sumQtyUnique;
	}

	public void setSumQtyUnique(int sumQtyUnique) {
		this.sumQtyUnique = sumQtyUnique;
	}

	public int getSumQtyNonUnique() {
		return sumQtyNonUnique;
	}

	public void setSumQtyNonUnique(int sumQtyNonUnique) {
		this.sumQtyNonUnique = sumQtyNonUnique;
	}

	/**
	 * The boolean properties alternativeSize and standardLength use get rather than is; both forms
	 * count as bean getters.
	 */
	public boolean getAlternativeSize() {
		return alternativeSize;
	}

	public void setAlternativeSize(boolean alternativeSize) {
		this.alternativeSize = alternativeSize;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean getStandardLength() {
		return standardLength;
	}

	public void setStandardLength(boolean standardLength) {
		this.standardLength = standardLength;
	}

	public String getRowCode() {
		return rowCode;
	}

	public void setRowCode(String rowCode) {
		this.rowCode = rowCode;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public ArrayList<StockQuantity> getAllStockQuantities() {
		return allStockQuantities;
	}

	public void setAllStockQuantities(ArrayList<StockQuantity> allStockQuantities) {
		this.allStockQuantities = allStockQuantities;
	}

	public Date getOOSDate() {
		return oOSDate;
	}

	public void setOOSDate(Date oOSDate) {
		this.oOSDate = oOSDate;
	}

	public int getOOSStatus() {
		return oOSStatus;
	}

	public void setOOSStatus(int oOSStatus) {
		this.oOSStatus = oOSStatus;
	}

	public String getOOSRemark() {
		return oOSRemark;
	}

	public void setOOSRemark(String oOSRemark) {
		this.oOSRemark = oOSRemark;
	}

	public long getOOSSystemUserID() {
		return oOSSystemUserID;
	}

	public void setOOSSystemUserID(long oOSSystemUserID) {
		this.oOSSystemUserID = oOSSystemUserID;
	}
}
