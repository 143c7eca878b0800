/*
 * Declares the persistence contract for PrintQueue entries on top of IPersistenceDelegate typed to
 * PrintQueue. Jobs are read per label printer and marked processed by id; for billing, lines are
 * selected by business unit, customer and date range and later flagged against an InvoiceHeader.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTOPrintQueue2;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public interface IPDPrintQueue extends IPersistenceDelegate<PrintQueue> {

    ArrayList getNotProcessedJobs(long labelPrinterID) throws ServerArchipelException;

    void setPrintQueueToProcessed(long printQueueId)
            throws ServerArchipelException;

    boolean existNotPrintedLabels(long customerID, long buID)
            throws ServerArchipelException;

    /**
     * from and to are java.sql.Date values, per the import, not java.util.Date.
     */
    ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer,
            Date from, Date to) throws ServerArchipelException;

    void setLinesToInvoiced(List printQueueIds, InvoiceHeader header)
            throws ServerArchipelException;

    ArrayList<DTOPrintQueue2> getDTOCollection(
            SelectionCriteria selectionCriteria) throws ServerArchipelException;

    /**
     * Takes a whole list in one call, unlike the single-entity operations inherited from the
     * parent interface.
     */
    void createPrinQueueInBatch(List<PrintQueue> printQueues)
            throws ServerArchipelException;

}
