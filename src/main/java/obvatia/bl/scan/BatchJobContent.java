package obvatia.bl.scan;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;

import java.sql.Date;

/**
 * A line of a batch job (a row of BATCHJOBCONTENT): a department's items (bulk or not) for a
 * planned delivery date, with its status and the other batch that the department is linked to.
 */
public class BatchJobContent extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Back reference to the job that owns this line.
	 */
	private BatchJob batchJob;
	private Department department;
	private boolean bulk;
	private Date plannedDeliveryDate;
	/**
	 * The line's own status, apart from the status of its batch job.
	 */
	private int status;
	/**
	 * Held as text, not as a BatchJob reference like batchJob above.
	 */
	private String otherBatchLinkedToDepartment;

	/**
	 * A new line starts with flag 'X' until setDbFlag changes it.
	 */
	private char dbFlag = 'X';

	public BatchJobContent() {
		super();
	}

	public BatchJobContent(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public BatchJob getBatchJob() {
		return batchJob;
	}

	public void setBatchJob(BatchJob batchJob) {
		this.batchJob = batchJob;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public boolean isBulk() {
		return bulk;
	}

	public void setBulk(boolean bulk) {
		this.bulk = bulk;
	}

	public Date getPlannedDeliveryDate() {
		return plannedDeliveryDate;
	}

	public void setPlannedDeliveryDate(Date plannedDeliveryDate) {
		this.plannedDeliveryDate = plannedDeliveryDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOtherBatchLinkedToDepartment() {
		return otherBatchLinkedToDepartment;
	}

	public void setOtherBatchLinkedToDepartment(String otherBatchLinkedToDepartment) {
		this.otherBatchLinkedToDepartment = otherBatchLinkedToDepartment;
	}

}
