/*
 * Declares the data-access contract for consignment notes: lookups by delivery date combined with
 * a customer, a route or route filters, plus state lookup by note number, cancellation, web and
 * email listings, product listing and archive export selection. Every operation declares
 * ServerArchipelException, so callers handle a single checked failure type.
 */
package obvatia.dal.delivery;

import obvatia.bl.applicationaccess.SendReportsByEmail;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.product.DTOProductForConsNote;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public interface IPDConsignmentNote extends IPersistenceDelegate<ConsignmentNote>
{
    /**
     * The two customer overloads share the delivery date and customer ID; the second narrows the
     * result further by county, city and postcode strings.
     */
    public List<ConsignmentNote> getConsignmentNotesForCustomerAndDate(Date deliveryDate,long customerID) throws ServerArchipelException;
    public List<ConsignmentNote> getConsignmentNotesForCustomerAndDate(Date deliveryDate,long customerID,
                                                                       String county, String city,String postcode) throws ServerArchipelException;
    /**
     * Three route overloads: by route control ID, by route code ID with a stop and postcode, or by
     * route code type and direction with county and city.
     */
    public List<ConsignmentNote> getConsignmentNotesForRouteAndDate(Date deliveryDate,long routeControlID) throws ServerArchipelException;
    public List<ConsignmentNote> getConsignmentNotesForRouteAndDate(Date deliveryDate,long routeCodeID, String stopFrom, String postcode) throws ServerArchipelException;
    public List<ConsignmentNote> getConsignmentNotesForRouteAndDate(Date deliveryDate,int routeCodeType, int direction, String county, String city) throws ServerArchipelException;
    public long getConsignmentStateFroNoteNumber(long noteNumber)
        throws ServerArchipelException;
    public void cancelConsignmentNote(long consignmentNoteID)
        throws ServerArchipelException;
    /**
     * The web listing combines a SelectionCriteria filter with a customer ID.
     */
    public ArrayList<ConsignmentNote> getConsignmentNotesForWeb(SelectionCriteria sc, long customerID)
        throws ServerArchipelException;
    public ArrayList<SendReportsByEmail.POEmailEntity> getConsignmentNotesToBeSendByEmail(long plantID)
        throws ServerArchipelException;
    public List<DTOProductForConsNote> getAllProductsOnConsignmentNote(long consignmentNoteID)
        throws ServerArchipelException;
    public List<ConsignmentNote> getNotesForExportToSaperionPDFArchiving(long plantID)
        throws ServerArchipelException;

    public long hasCleanrommBatchPN(long consignmentNoteID)
        throws ServerArchipelException;
    
}
