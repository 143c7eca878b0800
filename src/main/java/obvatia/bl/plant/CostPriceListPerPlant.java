package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A CostPriceListPerPlant as the persistence delegates read and store it: the cost price list
 * that a plant uses from the start date up to the end date.
 */
public class CostPriceListPerPlant extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The plant keeps no list of these records, so setting the plant here changes nothing on the
	 * plant.
	 */
	private Plant plant;
	private CostPriceList costPriceList;
	/**
	 * java.sql.Date is mutable and is stored and returned by reference, so changing the passed or
	 * returned object changes this record. Neither setter compares the two dates.
	 */
	private Date startDate;
	private Date endDate;

	public CostPriceListPerPlant() {
		super();
	}

	public CostPriceListPerPlant(long id) {
		super(id);
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public CostPriceList getCostPriceList() {
		return costPriceList;
	}

	public void setCostPriceList(CostPriceList costPriceList) {
		this.costPriceList = costPriceList;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
