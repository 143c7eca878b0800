/*
 * Extends the generic InvoiceLineExtraInfo delegate with tax reads per line and per invoice, and
 * deletion by invoice header. It also adds creation from a Vertex batch and copying onto credit
 * invoice lines.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineExtraInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.TransactionDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the tax totals of invoice lines (PDInvoiceLineExtraInfo).
 */
public interface IPDInvoiceLineExtraInfo extends IPersistenceDelegate<InvoiceLineExtraInfo> {

	void deleteLinesForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException;

	double getTotalTax(long invoiceLineID) throws ServerArchipelException;

	void createOrUpdateLinesForVertex(long batchID, String invoiceNumber, long invoiceHeaderID) throws ServerArchipelException;

	/**
	 * Copies from one invoice line ID to another. The flag marks a partly credited percentage
	 * special charge line.
	 */
	void copyLinesForCreditInvoice(long fromInvoiceLineID, long toInvoiceLineID, boolean isPartlyCreditedForPercentageSpecialChargeLine)
			throws ServerArchipelException;

	String getLineTaxAreaID(long invoiceLineID) throws ServerArchipelException;

	double getSumTotalTax(long invoiceHeaderID) throws ServerArchipelException;

	/**
	 * Returns an int, and the TransactionDTO carries the line adjustment.
	 */
	int updateInvoiceLineExtraInfoTotalTax(long invoiceLineID, TransactionDTO invLineAdjTrans) throws ServerArchipelException;
}
