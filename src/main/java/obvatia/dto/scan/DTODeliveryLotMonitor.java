package obvatia.dto.scan;

import java.io.Serializable;

/**
 * The selection of the delivery lot monitor: business unit, plant department, customer and
 * delivery point (0 or below for all), status (below 3 for one status), and the period: a week of
 * a year, or (select period 2) a specific date kept as ABSDateUtils.fromDateToLong.
 */
public class DTODeliveryLotMonitor implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All four IDs are 0 by default, which already selects all of each.
	 */
	private long businessUnitID;
	private long plantDepartmentID;
	private long customerID;
	private long deliveryPointID;
	/**
	 * Defaults to 0, which is below 3 and so selects one status, not all; set it explicitly to
	 * select all.
	 */
	private int status;
	private int selectPeriod;
	/**
	 * yearNo and weekNo must be set together; a week number alone is ambiguous across years.
	 */
	private int yearNo;
	private int weekNo;
	/**
	 * Convert back with the matching ABSDateUtils method; do not assume this is epoch
	 * milliseconds.
	 */
	private long specificDate;

	public long getBusinessUnitID() {
		return businessUnitID;
	}

	public void setBusinessUnitID(long businessUnitID) {
		this.businessUnitID = businessUnitID;
	}

	public long getPlantDepartmentID() {
		return plantDepartmentID;
	}

	public void setPlantDepartmentID(long plantDepartmentID) {
		this.plantDepartmentID = plantDepartmentID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getDeliveryPointID() {
		return deliveryPointID;
	}

	public void setDeliveryPointID(long deliveryPointID) {
		this.deliveryPointID = deliveryPointID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSelectPeriod() {
		return selectPeriod;
	}

	public void setSelectPeriod(int selectPeriod) {
		this.selectPeriod = selectPeriod;
	}

	public int getYearNo() {
		return yearNo;
	}

	public void setYearNo(int yearNo) {
		this.yearNo = yearNo;
	}

	public int getWeekNo() {
		return weekNo;
	}

	public void setWeekNo(int weekNo) {
		this.weekNo = weekNo;
	}

	public long getSpecificDate() {
		return specificDate;
	}

	public void setSpecificDate(long specificDate) {
		this.specificDate = specificDate;
	}

}
