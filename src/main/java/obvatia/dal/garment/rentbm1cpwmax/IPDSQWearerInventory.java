/*
 * Declares, on top of the generic persistence contract for SQWearerInventory, four operations:
 * creating or storing status quo wearer inventories for a header and customer with two supplied
 * log files, building a string map for a plant, type and date, and reading invoice lines either
 * per header or per period.
 */
package obvatia.dal.garment.rentbm1cpwmax;

import java.sql.Date;
import java.util.List;
import java.util.Map;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.rentbm1cpwmax.SQWearerInventoryForInvoiceDTO;
import obvatia.bl.garment.SQWearerInventory;
import obvatia.bl.garment.StatusQuoHeader;
import obvatia.bl.invgen.line.rent.rentbm1cpwmax.SQWearerInventoryRetrievalDTO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the status quo of the wearer inventories (rent by maximum inventory).
 */
public interface IPDSQWearerInventory extends IPersistenceDelegate<SQWearerInventory> {

	void createOrStoreSQWI(StatusQuoHeader sqHeader, long customerID, ScheduledProcessLogFile logOk, ScheduledProcessLogFile logFailed)
			throws ServerArchipelException;

	Map<String, String> writeLogSQWearerInventory(long plantID, int sqType, Date sqDate) throws ServerArchipelException;

	/**
	 * Both invoice line queries return the same DTO type, so callers can treat the per-header and
	 * per-period retrieval alike.
	 */
	List<SQWearerInventoryForInvoiceDTO> getLinesToInvoiceForCustomerAndSQHeader(long sqHeaderID, SQWearerInventoryRetrievalDTO sqWearerInventoryRetrievalDTO)
			throws ServerArchipelException;

	List<SQWearerInventoryForInvoiceDTO> getLinesToInvoiceForCustomerAndPeriod(SQWearerInventoryRetrievalDTO paramDTO) throws ServerArchipelException;
}
