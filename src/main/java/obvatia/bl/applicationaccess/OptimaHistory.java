package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.PlantDepartment;

import java.sql.Date;

/**
 * The quantities that a workstation delivered to the Optima on a delivery date (OPTIMAHISTORY):
 * per plant department, and for the daily overview the quantities of the plant departments whose
 * codes hold the digits 1 to 8, with the number of pool inscans.
 */
public class OptimaHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private PlantDepartment plantDepartment;
	private Workstation workstation;
	private Date deliveryDate;
	/**
	 * The amount of the single plantDepartment; plantDeptQty holds the overview per group.
	 */
	private double quantity;
	private long poolInscanNumber;
	/**
	 * Always eight slots, index 0 to 7 for the departments with the digits 1 to 8; slots that are
	 * not set stay 0.0.
	 */
	private double[] plantDeptQty = new double[8];

	public OptimaHistory() {
		this(-1L);
	}

	public OptimaHistory(long optimaHistoryID) {
		super(optimaHistoryID);
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public void setPoolInscanNumber(long poolInscanNumber) {
		this.poolInscanNumber = poolInscanNumber;
	}

	/** The quantity of the plant department group (0 to 7: the department codes with the digits 1 to 8). */
	public void setPlantDeptQty(int plantDepIndex, double quantity) {
		// An index outside 0 to 7 throws ArrayIndexOutOfBoundsException; e.g. the department with
		// digit 3 goes to index 2.
		plantDeptQty[plantDepIndex] = quantity;
	}
}
