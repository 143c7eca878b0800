/*
 * Declares persistence operations for transaction log records on top of the generic delegate:
 * setting an error cause and type, writing error text tied to an invoice header and line, listing
 * invoices reached from the log, and two yes-or-no checks on a product and a batch.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.VertexTransactionLog;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDVertexTransactionLog extends IPersistenceDelegate<VertexTransactionLog> {

    void updateErrorCauseAndType(long vertexTransactionLogID, String errorCause, String errorType)
            throws ServerArchipelException;

    void updateErrorTextForInvoiceAndLine(long invoiceHeaderID, long invoiceLineID, long vertexTransactionLogID, String errorText) throws ServerArchipelException;

    /**
     * Takes a whole InvoiceHeader as the query input rather than an ID.
     */
    List<InvoiceHeader> getListOfInvoicesFromVertexTransactionLog(InvoiceHeader ih) throws ServerArchipelException;

    boolean isProductForTaxOnlyAdjustmentInd(long productID) throws ServerArchipelException;

    boolean shouldSkipBatch(long batchID) throws ServerArchipelException;
}
