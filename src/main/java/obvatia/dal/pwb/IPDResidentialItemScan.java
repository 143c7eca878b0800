package obvatia.dal.pwb;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.pwb.ResidentialItemScan;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for residential item scans, keyed mostly by client and unique item IDs.
 */
public interface IPDResidentialItemScan extends IPersistenceDelegate<ResidentialItemScan> {

    /**
     * Returns a Timestamp, so the time of day is kept, unlike the Date values used for clients.
     */
    public Timestamp getLastResidentialItemScanDate(long residentialItemID) throws ServerArchipelException;

    public long getLastResidentialItemScanID(long residentialItemID) throws ServerArchipelException;

    /**
     * Returns a long even though the name mentions a date; it is looked up by rag, action and the
     * given time.
     */
    public long getResidentialItemScanDate(long ragID, String action, Timestamp currentDate)
            throws ServerArchipelException;

    public void updateResidentialItemScanClientDeliveryNoteLine(long ragScanID, String locationCode)
            throws ServerArchipelException;

    public ArrayList<DTOResidentialItemScan> getScansForUniqueItem(long uniqueItemID, long customerID) throws ServerArchipelException;

    public ArrayList<String> getOutscanWorkstationsCodes(long clientDelNoteID) throws ServerArchipelException;

    /**
     * Can throw SQLException directly as well as ServerArchipelException, so callers must handle
     * both.
     */
    public void processCreateResidentialInscan(PlantProcess process) throws SQLException, ServerArchipelException;

    public List<ResidentialItemScan> getResidentialItemScansForClient(SelectionCriteria selectionCriteria, long clientID) throws ServerArchipelException;

    public void linkResidentialItemScanTOClientDeliveryNoteLine(long uniqueItemControlID, long clientDeliveryNoteLineID, long unitID) throws ServerArchipelException;

    public void updateForExtraBox(long uniqueItemControlID, long multiDeliveryID, long customerId) throws ServerArchipelException;

    ResidentialItemScan getLastResidentialItemScanForRepair(long uniqueItemProductID)  throws ServerArchipelException;
    /**
     * Checks whether the unique item already has an outscan inside the given batch.
     */
    boolean isUIAlreadyOutScannedInBatch(long uniqueItemID, long batchID) throws ServerArchipelException;

    List<ResidentialItemScan> getSpecialResidentialScansForClientBU(long clientID, long unitID) throws ServerArchipelException;
}
