package obvatia.bl.wof;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrderLine;

import java.io.Serializable;

/**
 * What the work order fulfillment knows of a garment issued from stock: the work order line and
 * wearer employment, the quality grade, the related customer, the stock type (1: non-unique
 * stock), and whether the item is issued free of charge.
 */
public class InfoDataForIssueGarmentFromStockDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These objects stay null until set; the DTO only carries them and loads none of them.
	 */
	private WorkOrderLine workOrderLine;
	private WearerEmployment wearerEmployment;
	private QualityGrade qualityGrade;
	private Customer customerRelated;
	/**
	 * 1 is non-unique stock; the DTO accepts any int and holds 0 until set.
	 */
	private int stockType;
	/**
	 * false until set, so an item counts as charged unless the setter is called.
	 */
	private boolean itemFreeOfCharge;

	public WorkOrderLine getWorkOrderLine() {
		return workOrderLine;
	}

	public void setWorkOrderLine(WorkOrderLine workOrderLine) {
		this.workOrderLine = workOrderLine;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public Customer getCustomerRelated() {
		return customerRelated;
	}

	public void setCustomerRelated(Customer customerRelated) {
		this.customerRelated = customerRelated;
	}

	public int getStockType() {
		return stockType;
	}

	public void setStockType(int stockType) {
		this.stockType = stockType;
	}

	public boolean isItemFreeOfCharge() {
		return itemFreeOfCharge;
	}

	public void setItemFreeOfCharge(boolean itemFreeOfCharge) {
		this.itemFreeOfCharge = itemFreeOfCharge;
	}

}
