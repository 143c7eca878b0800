/*
 * Holds one OR shipment list: its number, the business unit that ships and the one that receives,
 * a status and a receive status, completion and close dates, and its lines. The lines are a list
 * of ShipmentListLineOR, each of which holds its own reference back to a list.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import java.sql.Date;
import java.util.ArrayList;

/**
 * A ShipmentListOR as the persistence delegates read and store it.
 */
public class ShipmentListOR extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long shipmentListNumber;
	private BusinessUnit shipByBusinessUnit;
	private BusinessUnit shipToBusinessUnit;
	private Status status;
	/**
	 * completionDate and closeDate are java.sql.Date values that are null until set, and the
	 * setters store the object given.
	 */
	private Date completionDate;
	/**
	 * receiveStatus is an int kept apart from the status reference, and nothing here keeps the two
	 * in step.
	 */
	private int receiveStatus;
	private Date closeDate;
	/**
	 * shipmentListLinesOR has no initializer, so it is null until setShipmentListLinesOR runs and
	 * must be checked before iterating. The getter hands out the stored list itself, so changes
	 * made through it show in this object. Setting the lines does not set their back reference.
	 */
	private ArrayList<ShipmentListLineOR> shipmentListLinesOR;

	public ShipmentListOR() {
		super();
	}

	public ShipmentListOR(long id) {
		super(id);
	}

	public long getShipmentListNumber() {
		return shipmentListNumber;
	}

	public void setShipmentListNumber(long shipmentListNumber) {
		this.shipmentListNumber = shipmentListNumber;
	}

	public BusinessUnit getShipByBusinessUnit() {
		return shipByBusinessUnit;
	}

	public void setShipByBusinessUnit(BusinessUnit shipByBusinessUnit) {
		this.shipByBusinessUnit = shipByBusinessUnit;
	}

	public BusinessUnit getShipToBusinessUnit() {
		return shipToBusinessUnit;
	}

	public void setShipToBusinessUnit(BusinessUnit shipToBusinessUnit) {
		this.shipToBusinessUnit = shipToBusinessUnit;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Date getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(Date completionDate) {
		this.completionDate = completionDate;
	}

	public int getReceiveStatus() {
		return receiveStatus;
	}

	public void setReceiveStatus(int receiveStatus) {
		this.receiveStatus = receiveStatus;
	}

	public Date getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(Date closeDate) {
		this.closeDate = closeDate;
	}

	public ArrayList<ShipmentListLineOR> getShipmentListLinesOR() {
		return shipmentListLinesOR;
	}

	public void setShipmentListLinesOR(ArrayList<ShipmentListLineOR> shipmentListLinesOR) {
		this.shipmentListLinesOR = shipmentListLinesOR;
	}
}
