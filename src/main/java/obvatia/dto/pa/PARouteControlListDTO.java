/*
 * Bundles the plant department and delivery date of a route query with its result in one mutable
 * object. The result is the route list, the two warning-deadline settings and an error code.
 * Nothing here decides which side fills which field; each setter stores its value as given.
 */
package obvatia.dto.pa;

import java.io.Serializable;
import java.sql.Date;
import java.util.List;

/**
 * The routes of a plant department and delivery date that the Packing Assistant asks for, with the amber and red
 * warning deadlines of the settings and the error code.
 */
public class PARouteControlListDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long plantDepartmentID;
	private Date deliveryDate;
	/**
	 * The getter returns the stored list itself, not a copy; it is null, not empty, until set.
	 */
	private List<PARouteControlDTO> routeControlList;
	/**
	 * Plain ints with no unit, range or amber-before-red order checked here; unset they read 0.
	 */
	private int paAmberWarningDeadlineSS;
	private int paRedWarningDeadlineSS;
	private String errorCode;

	public long getPlantDepartmentID() {
		return plantDepartmentID;
	}

	public void setPlantDepartmentID(long plantDepartmentID) {
		this.plantDepartmentID = plantDepartmentID;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public List<PARouteControlDTO> getRouteControlList() {
		return routeControlList;
	}

	public void setRouteControlList(List<PARouteControlDTO> routeControlList) {
		this.routeControlList = routeControlList;
	}

	public int getPaAmberWarningDeadlineSS() {
		return paAmberWarningDeadlineSS;
	}

	public void setPaAmberWarningDeadlineSS(int paAmberWarningDeadlineSS) {
		this.paAmberWarningDeadlineSS = paAmberWarningDeadlineSS;
	}

	public int getPaRedWarningDeadlineSS() {
		return paRedWarningDeadlineSS;
	}

	public void setPaRedWarningDeadlineSS(int paRedWarningDeadlineSS) {
		this.paRedWarningDeadlineSS = paRedWarningDeadlineSS;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
