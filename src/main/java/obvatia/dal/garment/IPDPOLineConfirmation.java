package obvatia.dal.garment;

import obvatia.bl.garment.DTOPOLineConfimation;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.List;

/**
 * The supplier's confirmations of the lines of a purchase order (PURCHASEORDERLINE: QUANTITYCONFIRMED, CONFIRMEDDATE,
 * CONFIRMATIONUSER_ID).
 */
public interface IPDPOLineConfirmation extends IPersistenceDelegateBasic {

	/** The confirmed lines that the criteria select (purchaseOrderHeader, purchaseOrderLine, confirmationUser, confirmedDate), by line number. */
	List<DTOPOLineConfimation> getPOLineConfimationsCollectionForPO(SelectionCriteria conditions) throws ServerArchipelException;

	/** The earliest confirmation of a line of the purchase order; null when no line is confirmed. */
	Timestamp getFirstConfirmationDate(long purchaseOrderID) throws ServerArchipelException;

	/** The user of the confirmation of the purchase order at the moment; -1 when there is none. */
	long getFirstConfirmationSystemUser(long purchaseOrderID, Timestamp confirmationDate) throws ServerArchipelException;

	/** The latest confirmation of a line of the purchase order; null when no line is confirmed. */
	Timestamp getLastConfirmationDate(long purchaseOrderID) throws ServerArchipelException;

	/** As getFirstConfirmationSystemUser, for the latest confirmation. */
	long getLastConfirmationSystemUser(long purchaseOrderID, Timestamp confirmationDate) throws ServerArchipelException;
}
