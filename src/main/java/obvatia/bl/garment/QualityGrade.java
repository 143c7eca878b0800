package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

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
}
