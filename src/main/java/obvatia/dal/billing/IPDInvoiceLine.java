package obvatia.dal.billing;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * Invoice lines and the contract purchase order that each line is charged to.
 */
public interface IPDInvoiceLine extends IPersistenceDelegateBasic {

	double getAmountOfInvoiceLinesWithNoAttachedPO(long invoiceHeaderID) throws ServerArchipelException;

	String getInvoiceLinesAndDescriptionConnectedToCPO(long contractPOID, long invoiceHeaderID) throws ServerArchipelException;

	void updateInvoiceLinesWithNewContractPO(long newContractPOID, long invoiceHeaderID) throws ServerArchipelException;

	double getInvoiceAmountForPO(long contractPOID, long invoiceHeaderID) throws ServerArchipelException;

	void changeContractPO(long oldContractPOID, long newContractPOID, long invoiceHeaderID) throws ServerArchipelException;
}
