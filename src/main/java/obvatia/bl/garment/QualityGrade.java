package obvatia.bl.garment;

import java.time.LocalDate;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

/**
 * A QualityGrade as the persistence delegates read and store it.
 */
public class QualityGrade extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	private boolean newGarment;
	private boolean defectItem;
	private int stockValuationMethod;
	private int priority;
	private double internalValuePercentage;

	public QualityGrade() {
		super();
	}

	public QualityGrade(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isNewGarment() {
		return newGarment;
	}

	public void setNewGarment(boolean newGarment) {
		this.newGarment = newGarment;
	}

	public boolean isDefectItem() {
		return defectItem;
	}

	public void setDefectItem(boolean defectItem) {
		this.defectItem = defectItem;
	}

	public int getStockValuationMethod() {
		return stockValuationMethod;
	}

	public void setStockValuationMethod(int stockValuationMethod) {
		this.stockValuationMethod = stockValuationMethod;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public double getInternalValuePercentage() {
		return internalValuePercentage;
	}

	public void setInternalValuePercentage(double internalValuePercentage) {
		this.internalValuePercentage = internalValuePercentage;
	}

	/**
	 * The grade in which a wearer gets the product size by default, from the customer's grades (loaded by the caller): within the
	 * customer's days of special grade since the wearer's inventory line of the product size became active, the first days grade;
	 * while the line has nothing in circulation yet (or there is no line), the first issue grade; else the customer's quality
	 * grade. A grade the customer does not set is passed over; null when none applies.
	 */
	public static QualityGrade determineDefaultGrade(long productID, long sizeDefinitionID, Customer customer, WearerEmployment we,
			ReasonCode reasonCode) {
		// Only the first inventory line that matches both product and size is used. Lines with no
		// product or size are skipped, and a null employment or inventory list leaves no line.
		WearerInventory line = null;
		if (we != null && we.getWearerInventories() != null) {
			for (WearerInventory wi : we.getWearerInventories()) {
				if (wi.getProduct() != null && wi.getProduct().getID() == productID && wi.getSizeDefinition() != null
						&& wi.getSizeDefinition().getID() == sizeDefinitionID) {
					line = wi;
					break;
				}
			}
		}
		// customer must not be null. The window is inclusive: with 30 special days and a line
		// active on day 1, every day up to day 31 still gets the first days grade.
		if (customer.getFirstDaysGrade() != null && customer.getDaysSpecialGrade() > 0 && line != null && line.getDateActive() != null
				&& !LocalDate.now().isAfter(new java.sql.Date(line.getDateActive().getTime()).toLocalDate().plusDays(customer.getDaysSpecialGrade()))) {
			return customer.getFirstDaysGrade();
		}
		// Reached once the window has passed or when no first days grade applies. A line with 0 in
		// circulation counts as not yet issued.
		if (customer.getFirstIssueGrade() != null && (line == null || line.getCircInventory() == 0)) {
			return customer.getFirstIssueGrade();
		}
		return customer.getQualityGrade();
	}
}
