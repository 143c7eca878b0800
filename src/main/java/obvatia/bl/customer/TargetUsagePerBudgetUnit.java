/*
 * Persistent record tying a target usage figure to a budget unit, department, product, size
 * definition and finishing method, with a start and an end date and the web user recorded with it.
 * Its descriptions per language come from PersistentObjectDesc. Every field is a plain reference
 * set through setters, with no check between the dates or on the usage value.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * A target usage per budget unit (TARGETUSAGEPERBUDGETUNIT table), with a description per language.
 */
public class TargetUsagePerBudgetUnit extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private Department department;
	/**
	 * The start and end dates are not compared here, so an end before the start is stored as
	 * given; either date may be null.
	 */
	private Date endDate;
	private FinishingMethod finishingMethod;
	private Product product;
	private SizeDefinition sizeDefinition;
	private Date startDate;
	/**
	 * A boxed Double, so an unset target stays null rather than 0.0; unboxing it into a double
	 * without a null check throws NullPointerException.
	 */
	private Double targetUsage;
	/**
	 * The web user stored with the record; it is a whole object, not an id.
	 */
	private WEBUser webUser;
	/**
	 * Set only through its setter, like the other references, and not checked against the
	 * department or product.
	 */
	private BudgetUnit budgetUnit;

	public TargetUsagePerBudgetUnit() {
		super();
	}

	public TargetUsagePerBudgetUnit(long id) {
		super(id);
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Double getTargetUsage() {
		return targetUsage;
	}

	public void setTargetUsage(Double targetUsage) {
		this.targetUsage = targetUsage;
	}

	public WEBUser getWebUser() {
		return webUser;
	}

	public void setWebUser(WEBUser webUser) {
		this.webUser = webUser;
	}

	public BudgetUnit getBudgetUnit() {
		return budgetUnit;
	}

	public void setBudgetUnit(BudgetUnit budgetUnit) {
		this.budgetUnit = budgetUnit;
	}
}
