/*
 * Extends the generic ResidentialRepair delegate with queries on one residential item's repairs,
 * reads and writes for invoicing, customer prices for repair types, and queries and updates for
 * RCM that exchange RERE DTOs.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.ResidentialRepair;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.rere.RERECompletedRepairDTO;
import obvatia.dto.rere.RERECustomerDTO;
import obvatia.dto.rere.RERERCMRepair;
import obvatia.dto.rere.RepairTypeDTO;
import obvatia.dto.rere.request.REREUpdateRepairForRCMRequestDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.List;

/**
 * Persistence contract of ResidentialRepair (the methods that PDResidentialRepair implements
 * beyond the generic ones).
 */
public interface IPDResidentialRepair extends IPersistenceDelegate<ResidentialRepair> {
	/**
	 * A single method both links and unlinks an item's repairs to a client delivery note;
	 * shouldLink chooses which.
	 */
	void linkOrUnlinkResidentialItemRepairs(long uniqueResidentialItemID, long clientDeliveryNoteID, boolean shouldLink) throws ServerArchipelException;

	List<ResidentialRepair> getResidentialRepairDetails(SelectionCriteria sc) throws ServerArchipelException;

	List<RERECompletedRepairDTO> getAllCompletedRepairs(long uniqueResidentialItemID) throws ServerArchipelException;

	/**
	 * Returns the status as a plain int code.
	 */
	int getRepairStatus(long uniqueResidentialItemID) throws ServerArchipelException;

	List<RepairTypeDTO> getRepairTypesPricesForCustomer(List<Long> repairTypeIDs, long customerID) throws ServerArchipelException;

	List<ResidentialRepair> getResidentialRepairsToBeInvoiced(long customerID, long clientID) throws ServerArchipelException;

	/**
	 * Works with getResidentialRepairsToBeInvoiced: it takes the list that was read together with
	 * the ID of the invoice header.
	 */
	void updateResidentialRepairs(List<ResidentialRepair> residentialRepairList, long invoiceHeaderID) throws ServerArchipelException;

	List<RERECustomerDTO> getCustomerListForRCM() throws ServerArchipelException;

	List<RERERCMRepair> getResidentialChargesMonitorRepairs(long customerID, Date startDate) throws ServerArchipelException;

	/**
	 * Takes all of its input as one request DTO and returns nothing.
	 */
	void updateRepairForRCM(REREUpdateRepairForRCMRequestDTO requestDTO) throws ServerArchipelException;
}
