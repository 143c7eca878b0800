/*
 * Carries the reserved and ordered quantities of one stock definition per item at one quality
 * grade, split into unique and non-unique pieces. It also holds the grade's code, priority and
 * valuation method and a supplier. The id goes to PersistentObject's constructor; all other fields
 * start at 0, false or null and are set one by one. Getters return exactly what was stored, so any
 * total must be worked out by the caller.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A DTOStockReservationPerGrade as the persistence delegates read and store it.
 */
public class DTOStockReservationPerGrade extends PersistentObject {
	/**
	 * Kept at 1L, so adding a field keeps older serialized forms readable; the new field then
	 * comes back as its default.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Refers to other records by raw ids. An unset id reads as 0, so a stored 0 and a never-set id
	 * look the same.
	 */
	private long stockDefinitionPerItemID;
	private long qualityGradeID;
	private long qtyUniqueReserved;
	private long qtyNonUniqueReserved;
	private long qtyUniqueWithModifReserved;
	private long qtyNonUnique;
	private long qtyUniqueOrdered;
	private long qtyNonUniqueOrdered;
	/**
	 * Null until setQualityCode is called, so callers comparing codes must allow for null.
	 */
	private String qualityCode;
	private boolean newGarment;
	private long qtyUniqueOrderedDirectIssue;
	private long qtyNonUniqueOrderedDirectIssue;
	private boolean qualityDefectItem;
	/**
	 * Stored as given with no range check; what its values mean is decided outside this class.
	 */
	private int qualityPriority;
	private int qualityStockValuationMethod;
	private long supplierID;
	private int supplierType;
	/**
	 * Unlike the long quantities above, the two sums are int. A long must be cast to store here,
	 * and anything beyond 2,147,483,647 does not fit: 3,000,000,000 cast to int becomes
	 * -1,294,967,296.
	 */
	private int sumQtyUnique;
	private int sumQtyNonUnique;

	/**
	 * Only constructor, so every instance is built with an explicit id.
	 */
	public DTOStockReservationPerGrade(long id) {
		super(id);
	}

	public long getStockDefinitionPerItemID() {
		return stockDefinitionPerItemID;
	}

	public void setStockDefinitionPerItemID(long stockDefinitionPerItemID) {
		this.stockDefinitionPerItemID = stockDefinitionPerItemID;
	}

	public long getQualityGradeID() {
		return qualityGradeID;
	}

	public void setQualityGradeID(long qualityGradeID) {
		this.qualityGradeID = qualityGradeID;
	}

	public long getQtyUniqueReserved() {
		return qtyUniqueReserved;
	}

	public void setQtyUniqueReserved(long qtyUniqueReserved) {
		this.qtyUniqueReserved = qtyUniqueReserved;
	}

	public long getQtyNonUniqueReserved() {
		return qtyNonUniqueReserved;
	}

	public void setQtyNonUniqueReserved(long qtyNonUniqueReserved) {
		this.qtyNonUniqueReserved = qtyNonUniqueReserved;
	}

	public long getQtyUniqueWithModifReserved() {
		return qtyUniqueWithModifReserved;
	}

	public void setQtyUniqueWithModifReserved(long qtyUniqueWithModifReserved) {
		this.qtyUniqueWithModifReserved = qtyUniqueWithModifReserved;
	}

	public long getQtyNonUnique() {
		return qtyNonUnique;
	}

	public void setQtyNonUnique(long qtyNonUnique) {
		this.qtyNonUnique = qtyNonUnique;
	}

	public long getQtyUniqueOrdered() {
		return qtyUniqueOrdered;
	}

	public void setQtyUniqueOrdered(long qtyUniqueOrdered) {
		this.qtyUniqueOrdered = qtyUniqueOrdered;
	}

	public long getQtyNonUniqueOrdered() {
		return qtyNonUniqueOrdered;
	}

	public void setQtyNonUniqueOrdered(long qtyNonUniqueOrdered) {
		this.qtyNonUniqueOrdered = qtyNonUniqueOrdered;
	}

	public String getQualityCode() {
		return qualityCode;
	}

	public void setQualityCode(String qualityCode) {
		this.qualityCode = qualityCode;
	}

	/**
	 * Boolean accessors here use the get prefix, not is; renaming one changes the name every
	 * caller uses.
	 */
	public boolean getNewGarment() {
		return newGarment;
	}

	public void setNewGarment(boolean newGarment) {
		this.newGarment = newGarment;
	}

	public long getQtyUniqueOrderedDirectIssue() {
		return qtyUniqueOrderedDirectIssue;
	}

	public void setQtyUniqueOrderedDirectIssue(long qtyUniqueOrderedDirectIssue) {
		this.qtyUniqueOrderedDirectIssue = qtyUniqueOrderedDirectIssue;
	}

	public long getQtyNonUniqueOrderedDirectIssue() {
		return qtyNonUniqueOrderedDirectIssue;
	}

	public void setQtyNonUniqueOrderedDirectIssue(long qtyNonUniqueOrderedDirectIssue) {
		this.qtyNonUniqueOrderedDirectIssue = qtyNonUniqueOrderedDirectIssue;
	}

	public boolean getQualityDefectItem() {
		return qualityDefectItem;
	}

	public void setQualityDefectItem(boolean qualityDefectItem) {
		this.qualityDefectItem = qualityDefectItem;
	}

	public int getQualityPriority() {
		return qualityPriority;
	}

	public void setQualityPriority(int qualityPriority) {
		this.qualityPriority = qualityPriority;
	}

	public int getQualityStockValuationMethod() {
		return qualityStockValuationMethod;
	}

	public void setQualityStockValuationMethod(int qualityStockValuationMethod) {
		this.qualityStockValuationMethod = qualityStockValuationMethod;
	}

	public long getSupplierID() {
		return supplierID;
	}

	public void setSupplierID(long supplierID) {
		this.supplierID = supplierID;
	}

	public int getSupplierType() {
		return supplierType;
	}

	public void setSupplierType(int supplierType) {
		this.supplierType = supplierType;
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
}
