/*
 * Extends the generic UniqueItemLoss delegate with pool loss and credit reads for direct
 * invoicing, marking lines as invoiced, updates of the returned date and lost-and-found reads; it
 * also makes the row mapper public.
 */
package obvatia.dal.scan;

import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.line.DTOUniqeItemPoolLossInvoicingInfo;
import obvatia.bl.invgen.line.DTOUniqueItemPoolLossForDirectInvoice;
import obvatia.bl.scan.UniqueItemLoss;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.rest.LostAndFoundDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Persistence contract of UniqueItemLoss (the methods that PDUniqueItemLoss implements beyond the
 * generic ones).
 */
public interface IPDUniqueItemLoss extends IPersistenceDelegate<UniqueItemLoss> {
	/**
	 * Throws SQLException, not ServerArchipelException, so JDBC errors reach the caller directly.
	 */
	int readDataIntoObject(ResultSet rs, UniqueItemLoss po, int idx) throws SQLException;

	void updateReturnedDateForInscan(long uniqueItemId, Date returnedDate) throws ServerArchipelException;

	/**
	 * Unlike the credit query below, this one takes a start date and a loss-for-pool method code.
	 */
	List<UniqueItemLoss> getUniqueItemLossForPool(long customerID, Date startDate, Date endDate, int lossForPoolMethod, List<CustomerActivities> customerActivities) throws ServerArchipelException;

	List<UniqueItemLoss> getUniqueItemCreditForPool(long customerID, Date endDate, List<CustomerActivities> customerActivities) throws ServerArchipelException;

	List<DTOUniqueItemPoolLossForDirectInvoice> getUniqueItemLossToDirectInvoice(long customerID, Date invoiceDate, boolean isLoss, int lossForPoolMethod) throws ServerArchipelException;

	/**
	 * The list is raw, so the compiler does not check its element type.
	 */
	void setLinesInvoiced(List uilist, long invoiceHeaderID, boolean loss) throws ServerArchipelException;

	List<LostAndFoundDTO> getLostAndFoundInfo(Date date) throws ServerArchipelException;

	void updateUniqueItemLossReturnedDate(long uniqueItemID) throws ServerArchipelException;

	/**
	 * Takes a map from each loss to its ProductListPerCustomer, not a customer and a date.
	 */
	List<DTOUniqeItemPoolLossInvoicingInfo> getUniqueItemLossInfoToDirectInvoice(Map<UniqueItemLoss, ProductListPerCustomer> uniqueItemLossPLPCMap, boolean isForLoss) throws ServerArchipelException;
}
