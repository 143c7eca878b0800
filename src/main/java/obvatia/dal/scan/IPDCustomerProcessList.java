package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.SortingColor;
import obvatia.bl.scan.CustomerProcessList;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Persistence contract for the customer process lists (CUSTOMERPROCESSLIST).
 */
public interface IPDCustomerProcessList extends IPersistenceDelegate<CustomerProcessList> {

	/** Whether the list's sorting color is already used at its workstation (by another list when not creating). */
	boolean existsColorPerWorkstation(PersistentObject po, boolean create) throws ServerArchipelException;

	/** The department's customer process list. */
	CustomerProcessList getCustomerProcessList(long departmentID) throws ServerArchipelException;

	/** The sorting colors in use. */
	List<SortingColor> getUsedSortingColors() throws ServerArchipelException;

	/** Whether the department has another customer process list for the delivery date. */
	boolean existsAnotherCPL(long departmentID, long bjcID, long cplID, Date deliveryDate) throws ServerArchipelException;

	/** Removes the customer process list of the batch job line. */
	void deleteCPLForBatchJobContent(long bjcID) throws ServerArchipelException;

	/** The sorting color of the batch job line. */
	SortingColor getSortingColorOfBJC(long bjcID) throws ServerArchipelException;
}
