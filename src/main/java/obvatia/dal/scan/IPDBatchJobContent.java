package obvatia.dal.scan;

import obvatia.bl.scan.BatchJobContent;
import obvatia.bl.scan.CustomerProcessListDetail;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for the lines of the batch jobs (BATCHJOBCONTENT).
 */
public interface IPDBatchJobContent extends IPDPOChild<BatchJobContent> {

	/** The planned delivery date of the department's (or customer's) line in the batch. */
	Date getPlannedDeliveryDate(long batchID, long departmentID, long customerID) throws ServerArchipelException;

	/** The workstation where the department's lines are in use, when another one. */
	String useAtAnotherWorkstation(long departmentID) throws ServerArchipelException;

	/** The other batch that the department is linked to for the planned delivery date. */
	String getOtherBatchLinkedToDepartment(long batchJobContentID, long departmentID, Date plannedDeliveryDate) throws ServerArchipelException;

	/** The department's lines for the delivery note of the delivery date. */
	List<BatchJobContent> getAllBatchJobContentsForDeliveryNote(long departmentID, Date delDate) throws ServerArchipelException;

	/** The department's lines. */
	ArrayList getAllBatchJobContentsForDepartment(long departmentID) throws ServerArchipelException;

	/** Releases the line from its batch. */
	void releaseBatch(long bjcID) throws ServerArchipelException;

	/** The lines of the customer process list of the detail. */
	ArrayList getAllBatchJobContentsForCPL(CustomerProcessListDetail cpld) throws ServerArchipelException;

	/** Whether the batch job has another line. */
	boolean hasAnotherBatchJobContent(long bjID) throws ServerArchipelException;

	/** The number of new batches of the department for the delivery date. */
	int getNumberOfNewBatches(Date delDate, long depID) throws ServerArchipelException;
}
