/*
 * Holds one chipping rate for a business unit in a given year and week, for a product of a size
 * definition and finishing method; the class only stores these values and checks none of them.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A chipping rate.
 */
public class ChippingRate extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	/**
	 * year, week and chippingRate are plain ints, so a freshly built rate reads 0 for each until
	 * its setters run.
	 */
	private int year;
	private int week;
	/**
	 * AllocationTransaction points at ProductLink and SizeDefinitionLink, but this class refers to
	 * Product and SizeDefinition directly.
	 */
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private int chippingRate;

	public ChippingRate() {
		super();
	}

	public ChippingRate(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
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

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public int getChippingRate() {
		return chippingRate;
	}

	public void setChippingRate(int chippingRate) {
		this.chippingRate = chippingRate;
	}
}
