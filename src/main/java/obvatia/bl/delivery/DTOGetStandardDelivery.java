/*
 * Collects the selection for a standard delivery of a customer on a delivery date: processing
 * plant, delivery point, department and dip number bounds, packing department code bounds, and the
 * clean return and truck load sort flags.
 */
package obvatia.bl.delivery;

import java.io.Serializable;
import java.sql.Date;

/**
 * The get standard delivery data that a delegate or service hands on.
 */
public class DTOGetStandardDelivery implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both flags start false.
	 */
	private boolean cleanReturn;
	private boolean truckLoadSort;
	/**
	 * deliveryPointID is an int, while the other IDs here, customerID and processingPlantID, are
	 * long.
	 */
	private int deliveryPointID;
	/**
	 * The lower bounds minDepartmentNo and minDipNo are int while their upper bounds
	 * maxDepartmentNo and maxDipNo are long, so copying an upper bound into a lower one needs a
	 * narrowing cast.
	 */
	private int minDepartmentNo;
	private int minDipNo;
	private long customerID;
	/**
	 * Both packing department codes are Strings and start null, unlike the numeric bounds, which
	 * start at 0.
	 */
	private String minPackingDepartmentCode;
	private String maxPackingDepartmentCode;
	private long processingPlantID;
	private Date deliveryDate;
	private long maxDepartmentNo;
	private long maxDipNo;

	public boolean isCleanReturn() {
		return cleanReturn;
	}

	public void setCleanReturn(boolean cleanReturn) {
		this.cleanReturn = cleanReturn;
	}

	public boolean isTruckLoadSort() {
		return truckLoadSort;
	}

	public void setTruckLoadSort(boolean truckLoadSort) {
		this.truckLoadSort = truckLoadSort;
	}

	public int getDeliveryPointID() {
		return deliveryPointID;
	}

	public void setDeliveryPointID(int deliveryPointID) {
		this.deliveryPointID = deliveryPointID;
	}

	public int getMinDepartmentNo() {
		return minDepartmentNo;
	}

	public void setMinDepartmentNo(int minDepartmentNo) {
		this.minDepartmentNo = minDepartmentNo;
	}

	public int getMinDipNo() {
		return minDipNo;
	}

	public void setMinDipNo(int minDipNo) {
		this.minDipNo = minDipNo;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public String getMinPackingDepartmentCode() {
		return minPackingDepartmentCode;
	}

	public void setMinPackingDepartmentCode(String minPackingDepartmentCode) {
		this.minPackingDepartmentCode = minPackingDepartmentCode;
	}

	public String getMaxPackingDepartmentCode() {
		return maxPackingDepartmentCode;
	}

	public void setMaxPackingDepartmentCode(String maxPackingDepartmentCode) {
		this.maxPackingDepartmentCode = maxPackingDepartmentCode;
	}

	public long getProcessingPlantID() {
		return processingPlantID;
	}

	public void setProcessingPlantID(long processingPlantID) {
		this.processingPlantID = processingPlantID;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public long getMaxDepartmentNo() {
		return maxDepartmentNo;
	}

	public void setMaxDepartmentNo(long maxDepartmentNo) {
		this.maxDepartmentNo = maxDepartmentNo;
	}

	public long getMaxDipNo() {
		return maxDipNo;
	}

	public void setMaxDipNo(long maxDipNo) {
		this.maxDipNo = maxDipNo;
	}
}
