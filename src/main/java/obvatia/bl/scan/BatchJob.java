package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;

import java.sql.Date;

/**
 * A batch job (a row of BATCHJOB): a numbered job of a year in a plant (department or workstation)
 * whose contents are processed together. The workstation where it is in use and the latest planned
 * delivery date of its contents are read with it, not stored.
 */
public class BatchJob extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Plant plant;
	private PlantDepartment plantDepartment;
	/**
	 * The workstation of the job itself; where it is in use is the separate useAtWorkstation text.
	 */
	private Workstation workstation;
	private int year;
	/**
	 * Numbered within its year, so year and batchNumber together name the job in its plant.
	 */
	private long batchNumber;
	private Date creationDate;
	private int status;
	/**
	 * Read along with the job, not stored, like maxDeliveryDate; it is plain text, not a
	 * Workstation reference.
	 */
	private String useAtWorkstation;
	/**
	 * Latest planned delivery date over the job's contents; null until set.
	 */
	private Date maxDeliveryDate;

	public BatchJob() {
		super();
	}

	public BatchJob(long id) {
		super(id);
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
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

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public long getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(long batchNumber) {
		this.batchNumber = batchNumber;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUseAtWorkstation() {
		return useAtWorkstation;
	}

	public void setUseAtWorkstation(String useAtWorkstation) {
		this.useAtWorkstation = useAtWorkstation;
	}

	public Date getMaxDeliveryDate() {
		return maxDeliveryDate;
	}

	public void setMaxDeliveryDate(Date maxDeliveryDate) {
		this.maxDeliveryDate = maxDeliveryDate;
	}

}
